/*
 * Share plugin contract: it reports its channel as an int, shares parameters with a result
 * listener, and receives activity results and a destroy call.
 */
package com.zenrezo.ssdk.plugin.expand;

import android.content.Intent;

import com.zenrezo.ssdk.interf.IPlatformShareListener;
import com.zenrezo.ssdk.param.SSDKShareParam;

/**
 * 分享接口
 */
public interface IShare extends IExpand {
    int mShareChannel();

    void share(SSDKShareParam shareParam, IPlatformShareListener platformShareListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
