package com.google.android.gms.common.api;

/**
 * Stand-in for a Google API scope: the stand-in sign-in grants no scope beyond the account's id,
 * so its URI is not kept.
 */
public final class Scope {

    public Scope(String uri) {
    }
}
