package com.zenrezo.ssdk.interf;

/**
 * The single callback a splash or SplashSequence calls once it has finished playing.
 */
public interface SplashPlayListener {
    void complete();
}
