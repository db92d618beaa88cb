package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player view and its message channel to C#. Each message sent to the game is
 * printed on one line and kept, in order, for whoever plays Unity's side.
 */
public class UnityPlayer extends FrameLayout {

    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(message);
        }
        System.out.println("unity> " + gameObject + "." + method + " " + message);
    }

    /** Unity's engine would go on rendering here; the stand-in has none. */
    public void resume() {
    }
}
