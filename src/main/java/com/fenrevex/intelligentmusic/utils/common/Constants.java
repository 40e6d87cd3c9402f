package com.fenrevex.intelligentmusic.utils.common;

/**
 * Values handed between screens in memory.
 */
public class Constants {
    /**
     * Tab that MainActivity.onResume selects next; -1 means none.
     */
    public static int MainIndex = -1;
    /**
     * Account whose IM observers MainActivity still has to unregister; empty means none.
     */
    public static String USERID = "";
}
