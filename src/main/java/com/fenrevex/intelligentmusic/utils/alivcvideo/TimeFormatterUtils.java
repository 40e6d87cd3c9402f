/*
 * Turns a duration into a clock-style string. formatTime takes milliseconds and drops the
 * sub-second part, while formatMills takes whole seconds. Both split the value into hours, minutes
 * and seconds and pad each part to two digits. Hours appear only when they are nonzero: 65000 ms
 * gives "01:05" and 3725000 ms gives "01:02:05". Hours above 9 print with all their digits, so 100
 * hours gives "100:00:00".
 */
package com.fenrevex.intelligentmusic.utils.alivcvideo;

public class TimeFormatterUtils {

    /**
     * 单位换算
     *
     * @param mills 单位毫秒
     * @return 格式00:00:00
     */
    public static String formatTime(long mills) {
        // Integer division drops the milliseconds, so 1999 ms counts as 1 second.
        long millis = mills / 1000;
        long second = millis % 60;
        long mi = (millis / 60);
        long minute = mi % 60;
        long hour = mi / 60;

        String strtime = "";
        String strHour = "";
        String strMinute = "";
        String strSecond = "";

        // A zero hour adds nothing to the result, while minutes and seconds always print, with
        // "00" when zero.
        if (hour > 9) {
            strHour =hour+":";
        } else if (hour > 0) {
            strHour ="0"+hour+":";
        }
        strtime= strHour;
        if (minute > 9) {
            strMinute = minute+":";
            strtime = strHour+strMinute;
        } else if (minute > 0) {
            strMinute ="0"+ minute+":";
            strtime = strHour+strMinute;
        } else{
            strMinute ="00:";
            strtime = strHour+strMinute;
        }

        if (second > 9) {
            strSecond=second+"";
            return strtime + strSecond;
        } else if (second > 0) {
            strSecond = "0"+second+"";
            return strtime + strSecond;
        }else{
            strSecond="00";
            return strtime + strSecond;

        }

    }
    /**
     * 单位换算
     *
     * @param mills 单位秒
     * @return 格式00:00:00
     */
    public static String formatMills(long mills) {
        // Works like formatTime but takes seconds directly, so 90 gives "01:30" and 3600 gives
        // "01:00:00".
        long second = mills % 60;
         long mi = (mills / 60);
        long minute = mi % 60;
        long hour = mi / 60;

        String strtime = "";
        String strHour = "";
        String strMinute = "";
        String strSecond = "";

        if (hour > 9) {
            strHour =hour+":";
        } else if (hour > 0) {
            strHour ="0"+hour+":";
        }
        strtime= strHour;
        if (minute > 9) {
            strMinute = minute+":";
            strtime = strHour+strMinute;
        } else if (minute > 0) {
            strMinute ="0"+ minute+":";
            strtime = strHour+strMinute;
        } else{
            strMinute ="00:";
            strtime = strHour+strMinute;
        }

        if (second > 9) {
            strSecond=second+"";
            return strtime + strSecond;
        } else if (second > 0) {
            strSecond = "0"+second+"";
            return strtime + strSecond;
        }else{
            strSecond="00";
            return strtime + strSecond;

        }

    }
}
