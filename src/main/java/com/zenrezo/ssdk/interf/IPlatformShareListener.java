package com.zenrezo.ssdk.interf;

import java.util.HashMap;

/**
 * Reports a share's outcome; each callback carries an int type, and success also carries a map of
 * result data.
 */
public interface IPlatformShareListener {

    void onComplete(int type, HashMap<String, Object> data);

    void onError(int type, String msg);

    void onCancel(int type);
}
