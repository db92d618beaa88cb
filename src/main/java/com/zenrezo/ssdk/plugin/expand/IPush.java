/*
 * Push plugin contract that takes push requests as JSON, with resume and pause hooks and two
 * flags: 0x01 for immediate and 0x02 for delayed.
 */
package com.zenrezo.ssdk.plugin.expand;

import org.json.JSONObject;

/**
 * 推送接口
 */
public interface IPush extends IExpand {
    /**
     * 立即推送
     */
    int immediate = 0x01;
    /**
     * 延迟推送
     */
    int delay = 0x02;

    void push(JSONObject jsonObject);

    void onResume();

    void onPause();
}
