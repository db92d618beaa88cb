package com.zenrezo.gamecenter.communicate;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The bridge's way out to Unity.
 */
public class NativeInvoker {

    /**
     * Delivers a message to the method of a GameObject on Unity's side.
     */
    public static void unitySendMessage(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }

    /**
     * Resumes the Unity player of the game activity.
     */
    public static void unityResume(Activity activity) {
        ((UnityPlayerActivity) activity).getUnityPlayer().resume();
    }
}
