/*
 * Groups share-related int codes into three nested constant holders for board display, target
 * platform and content type. Each group numbers from 1, so equal values recur across groups and
 * only the group gives a code its meaning.
 */
package com.zenrezo.ssdk.param;

public class SSDKSharePlatform {

    public static final class BoardType {
        public static final int SHOW_BOARD = 1;
        public static final int NO_BOARD   = 2;
    }

    public static final class Platform {
        public static final int FACEBOOK  = 1;
        public static final int Instagram = 2;
        public static final int UShare    = 3;
    }

    public static final class ShareType {
        public static final int IMAGE    = 1;
        public static final int VIDEO    = 2;
        public static final int AUDIO    = 3;
        public static final int MUL_MEDIA= 4;
        public static final int WEBPAGE  = 5;

    }

}
