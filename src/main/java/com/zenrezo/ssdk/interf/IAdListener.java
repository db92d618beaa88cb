package com.zenrezo.ssdk.interf;

/**
 * Callbacks for an ad's lifecycle (loading, showing, clicking, closing, skipping), with a single
 * failure callback covering both loading and playback.
 */
public interface IAdListener {
    /**
     * 加载完毕
     */
    void onLoaded();

    /**
     * 展示
     */
    void onShow();

    /**
     * 广告被点击
     */
    void onClicked();

    /**
     * 广告被关闭
     */
    void onClosed();

    /**
     * 广告跳过
     */
    void onSkip();

    /**
     * 加载失败或播放失败
     */
    void onFailed(int code, String msg);
}
