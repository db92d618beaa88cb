/*
 * Holds splashes in insertion order and plays them one at a time, starting each only after the
 * previous one reports completion. The caller's listener fires once, after the last splash.
 */
package com.zenrezo.ssdk.impl;

import android.app.Activity;

import com.zenrezo.ssdk.interf.SplashPlayListener;
import com.zenrezo.ssdk.plugin.main.ISplash;

import java.util.ArrayList;
import java.util.List;

public class SplashSequence {

    private List<ISplash> list = new ArrayList<>();

    /**
     * Recursion happens through callbacks: with three splashes, completion of index 0 calls
     * startPlay(1), and so on, until index 3 fails the size check and the outer listener
     * completes.
     */
    private void startPlay(final Activity activity, final SplashPlayListener listener, final int index) {
        if (index >= list.size()) {
            listener.complete();
            return;
        }
        ISplash splash = list.get(index);
        splash.play(activity, new SplashPlayListener() {
            @Override
            public void complete() {
                startPlay(activity, listener, index + 1);
            }
        });
    }

    public void addSplash(ISplash splash) {
        list.add(splash);
    }

    public void play(final Activity activity, final SplashPlayListener listener) {
        // An empty list completes at once, without touching any splash.
        if (list.size() == 0) {
            listener.complete();
            return;
        }
        startPlay(activity, listener, 0);
    }
}
