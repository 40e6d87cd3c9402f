/*
 * Holds only the Type enum; the class has no state or behaviour of its own.
 */
package com.fenrevex.intelligentmusic.dialog;

/**
 * Time picking: which wheels a WheelTime shows.
 */
public class TimeSelectPopupWindow {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN
    }
}
