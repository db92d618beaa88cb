/*
 * Callback through which APSManager reports whether the requested permissions ended up granted.
 */
package com.zenrezo.component.permission.callback;

public interface PermissionListener {

    void success();

    void failed();
}
