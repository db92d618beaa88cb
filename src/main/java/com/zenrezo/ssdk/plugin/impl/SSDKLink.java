/*
 * Forwards new Intents to the first link plugin PluginManager returns for the link type; before
 * init, or when there is no such plugin, onNewIntent does nothing.
 */
package com.zenrezo.ssdk.plugin.impl;

import android.app.Activity;
import android.content.Intent;

import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.ILink;

import java.util.List;

public class SSDKLink{

    private ILink delegate;

    public static SSDKLink link() {
        return SingleTon.instance;
    }

    public void init(Activity activity) {
        List linkExpandImpl = PluginManager.getInstance().getExpandImplWithType(activity, PluginMark.TYPE_LINK);
        if (linkExpandImpl != null && linkExpandImpl.size() != 0) {
            // Only the first plugin is used, and any others in the list are ignored.
            this.delegate = (ILink) linkExpandImpl.get(0);
        }
    }

    public void onNewIntent(Intent intent) {
        if (this.delegate != null) {
            this.delegate.onNewIntent(intent);
        }
    }

    private static final class SingleTon{
        /**
         * Created lazily on the first link() call.
         */
        private static final SSDKLink instance = new SSDKLink();
    }
}
