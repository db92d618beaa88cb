/*
 * Wraps the first permission plugin PluginManager returns and starts it as soon as init picks it.
 * Activity results and permission results are forwarded to it, and permission requests go through
 * it. Without a plugin, results are dropped and every request fails at once.
 */
package com.zenrezo.ssdk.plugin.impl;

import android.app.Activity;
import android.content.Intent;

import com.zenrezo.ssdk.interf.IPermissionListener;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.IPermission;

import java.util.List;

public class SSDKPermission {
    public static SSDKPermission getInstance(){
        return SingleTonHelper.sInstance;
    }

    /**
     * Null until init finds a plugin; requests made before then fail immediately.
     */
    private IPermission permissionPlugin;

    public void init(Activity activity){
        List permissionExpandImpl = PluginManager.getInstance().getExpandImplWithType(activity, PluginMark.TYPE_PERMISSION);
        if(permissionExpandImpl != null && permissionExpandImpl.size() != 0){
            this.permissionPlugin = (IPermission) permissionExpandImpl.get(0);
            // start runs right after selection, so the plugin is active before any request or
            // result reaches it.
            permissionPlugin.start();
        }
    }

    public void onActivityResult(int requestCode,int resultCode,Intent data){
        if(this.permissionPlugin == null){
            return;
        }
        this.permissionPlugin.onActivityResult(requestCode,resultCode,data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(this.permissionPlugin == null){
            return;
        }
        this.permissionPlugin.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public void requestSinglePermission(int code,String tipTitle,String tipInfo,IPermissionListener permissionListener){
        if(this.permissionPlugin == null){
            // Without a plugin the listener still gets a callback: failed() is called
            // synchronously and nothing is requested.
            permissionListener.failed();
            return;
        }
        this.permissionPlugin.obtainPermissionWithTip(code,tipTitle,tipInfo,permissionListener);
    }

    private static class SingleTonHelper{
        private static final SSDKPermission sInstance = new SSDKPermission();
    }

}
