/*
 * Permission plugin contract: start it, request a permission by code with a tip title and text,
 * and forward activity results and permission results back to it.
 */
package com.zenrezo.ssdk.plugin.expand;

import android.content.Intent;

import com.zenrezo.ssdk.interf.IPermissionListener;

/**
 * 设备权限适配
 */
public interface IPermission extends IExpand {
    void obtainPermissionWithTip(int code,String tipTitle, String tipInfo, IPermissionListener permissionListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void start();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
