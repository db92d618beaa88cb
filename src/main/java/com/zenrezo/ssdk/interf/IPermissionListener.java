package com.zenrezo.ssdk.interf;

/**
 * Reports whether a permission request succeeded or failed, with no details passed either way.
 */
public interface IPermissionListener {

    void success();

    void failed();
}
