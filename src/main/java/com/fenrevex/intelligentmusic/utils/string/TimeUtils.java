/*
 * Turns millisecond or second counts into display strings with SimpleDateFormat. Lengths of time
 * go through durationFormat, whose UTC zone makes a count read as elapsed time. Calendar dates and
 * the relative time in getTime(Context, String) use the device's zone instead. Each String
 * overload parses its argument and delegates to the numeric one, returning a fixed fallback text
 * when parsing fails.
 */
package com.fenrevex.intelligentmusic.utils.string;

import android.content.Context;
import android.util.Log;

import com.fenrevex.intelligentmusic.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Divisors that getTime(Context, String) uses to split the elapsed milliseconds into whole
     * seconds, minutes, hours and days.
     */
    private static long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
    private static long nh = 1000 * 60 * 60;// 一小时的毫秒数
    private static long nm = 1000 * 60;// 一分钟的毫秒数
    private static long ns = 1000;// 一秒钟的毫秒数

    /**
     * A formatter for a duration: the pattern is read in UTC, so the device's time zone adds no
     * offset to the minutes or hours.
     */
    static SimpleDateFormat durationFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * 获取有秒的时间转成分秒的时间
     *
     * @param seconds
     * @return
     */
    public static String getSheetMusicTime(double seconds) {
        // The value is treated as milliseconds, and anything under one second shows "00:00". Under
        // an hour, a fraction above .5 rounds up: 2,600 ms becomes 3,000 ms and shows as 00:03.
        if (seconds < 1000) {
            return "00:00";
        }
        // The value reaches format(Object), which DateFormat accepts for a Number and reads as its
        // long value, so any fraction left after rounding is dropped. Exactly .5 is not rounded
        // up: 2,500 ms shows 00:02.
        if (seconds < 60000) {// 小于一分钟
            if (seconds / 1000.f - (int) (seconds / 1000.f) > 0.5) {
                int time = (int) (seconds / 1000.f) + 1;
                seconds = (1000 * time);
            }
            SimpleDateFormat dateFormat = durationFormat("mm:ss");
            return dateFormat.format(seconds);
        } else if (seconds < 3600000) {// 小于一小时
            if (seconds / 1000.f - (int) (seconds / 1000.f) > 0.5) {
                int time = (int) (seconds / 1000.f) + 1;
                seconds = (1000 * time);
            }
            SimpleDateFormat dateFormat = durationFormat("mm:ss");
            return dateFormat.format(seconds);
        } else {
            // From an hour up only hours and minutes show: 5,400,000 ms gives 01:30.
            SimpleDateFormat dateFormat = durationFormat("HH:mm");
            return dateFormat.format(seconds);
        }
    }

    /**
     * 获取有秒的时间转成分秒的时间
     *
     * @param seconds
     * @return
     */
    public static String getSheetMusicTime(String seconds) {
        try {
            double time = Double.parseDouble(seconds);
            return getSheetMusicTime(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "00:00";
    }

    /**
     * 获取无秒的时间
     *
     * @param seconds
     * @return
     */
    public static String getTimeWithoutMilli(double seconds) {
        // Here the input is in seconds and is scaled to milliseconds: 75 gives 01:15, and 3,900
        // gives 01:05, meaning one hour five minutes.
        if (seconds < 3600) {
            SimpleDateFormat dateFormat = durationFormat("mm:ss");
            return dateFormat.format(seconds * 1000);
        } else {
            SimpleDateFormat dateFormat = durationFormat("HH:mm");
            return dateFormat.format(seconds * 1000);
        }
    }

    /**
     * Parses seconds as a double for getTimeWithoutMilli; an unparsable value shows 00:00.
     */
    public static String getTime(String seconds) {
        try {
            double time = Double.parseDouble(seconds);
            return getTimeWithoutMilli(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "00:00";
    }

    public static String getDate(long milliseconds) {
        // Formats in the device's default zone, unlike the duration helpers.
        return new SimpleDateFormat("yyyy-MM-dd").format(milliseconds);
    }

    public static String getDate(String dateString) {
        try {
            long date = Long.parseLong(dateString);
            // An unparsable string returns a fixed fallback date instead of throwing.
            return getDate(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "2018-01-01";
    }

    public static String getFormatRecordTime(long millisecond) {
        return new SimpleDateFormat("yyyy-MM-dd").format(millisecond);
    }

    public static String getFormatGiftRecordTime(long millisecond) {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM-dd");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
        // Date and time on two lines, month-day above hour:minute.
        return dateFormat1.format(millisecond) + "\n" + dateFormat2.format(millisecond);
    }

    public static String getFormatGiftRecordTime2(long millisecond) {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat1.format(millisecond);
    }

    /**
     * 秒变 分隔符 分隔符
     */
    public static String getTimeString(long seconds) {
        String minuteStr;
        // Minutes are not capped at 59: 3,725 seconds gives 62:05.
        long minutes = seconds / 60;
        if (minutes > 9) {
            minuteStr = minutes + "";
        } else {
            minuteStr = "0" + minutes;
        }
        String secondStr;
        long second = seconds % 60;
        if (second > 9) {
            secondStr = second + "";
        } else {
            secondStr = "0" + second;
        }
        return minuteStr + ":" + secondStr;
    }

    /**
     * 获取一般规格 时间
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getGenericCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getDefault());
        Calendar calendarTime = Calendar.getInstance();
        String time = formatter.format(calendarTime.getTime());// 获得设备时间
        return time;
    }

    /**
     * 换算时间*
     *
     * @param milliseconds  长的，毫秒数
     * @return 换算为天、小时、分钟、秒
     */
    public static String getTime(Context context, String milliseconds) {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
        dateformat.setTimeZone(TimeZone.getDefault());
        long diff;
        long day;
        long hour;
        long minute;
        long second;
        StringBuilder returnTime = new StringBuilder();

        try {
            long milliSeconds = Long.parseLong(milliseconds);
            // Positive when the timestamp lies in the past; a future timestamp gives a negative
            // diff, every unit is at most zero, and the result is the time_just text.
            diff = System.currentTimeMillis() - milliSeconds;

            String time = dateformat.format(new Date(milliSeconds));
            second = diff / ns;
            minute = diff / nm;
            hour = diff / nh;
            day = diff / nd;

            Log.d("StringUtil", "getTime, millisecondsstring:" + milliseconds
                    + ", milliseconds:" + milliSeconds
                    + ", poor:" + diff
                    + ", day:" + day
                    + ", hour:" + hour
                    + ", minute:" + minute
                    + ", seconds:" + second);

            // A full day or more shows the absolute date and time instead of a relative text.
            if (day > 0) { // 天
                return time;
            }
            // Only the largest whole unit is shown: a diff of 5,400,000 ms has hour 1, so the
            // result is 1 plus the hour text plus the ago suffix.
            if (hour > 0) { // 小时
                returnTime.append(hour);
                returnTime.append(context.getResources().getString(R.string.hour));
            } else if (minute > 0) { // 分钟
                if (minute == 60) {
                    returnTime.append("1");
                    returnTime.append(context.getResources().getString(R.string.hour));
                } else {
                    returnTime.append(minute);
                    returnTime.append(context.getResources().getString(R.string.minute));
                }
            } else { // 刚刚
                returnTime.append(context.getResources().getString(R.string.time_just));
            }
            // Relative texts other than the just-now text get the ago suffix appended.
            if (!returnTime.toString().equals(context.getResources().getString(R.string.time_just))) { // 显示 ...前
                returnTime.append(context.getResources().getString(R.string.time_ago));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unparsable timestamp returns an empty string.
        return returnTime.toString();
    }

    /**
     * @param day 几天
     * @param hour 几小时
     * @return  毫秒
     */
    public static long getDayHourInMIllis(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Moves the given number of days from now, then sets the hour and zeroes minutes and
        // seconds in the device's zone: day 1, hour 9 gives tomorrow at 09:00:00.
        calendar.add(Calendar.DAY_OF_YEAR, day);
        // 更改小时
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }
}
