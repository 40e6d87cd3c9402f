/*
 * Builds colored Spannable text by finding substrings or index ranges and attaching
 * ForegroundColorSpans whose color is parsed from a hex string, and formats numbers for display.
 * Duration text goes through TimeUtils.durationFormat so it reads in UTC. Money, integers and type
 * labels are parsed from strings, with parse failures caught and turned into a default value
 * instead of an exception.
 */
package com.fenrevex.intelligentmusic.utils.string;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.fenrevex.intelligentmusic.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * 设置文字指定区域显示颜色
     */
    public static Spannable getSpannable(String color, String wantColorStr, String textStr) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(textStr);
        // Colors only the first occurrence; wantColorStr must be present, since a -1 index makes
        // setSpan throw.
        int startIndex = textStr.indexOf(wantColorStr);
        int endIndex = startIndex + wantColorStr.length();
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
    public static Spannable getSpannableCombine(String color, String wantColorStr, String textStr) {
        // Prepends wantColorStr and colors exactly those leading characters: VIP plus member
        // colors indices 0 to 3.
        SpannableStringBuilder spannable = new SpannableStringBuilder(wantColorStr+textStr);
        int startIndex = 0;
        int endIndex = wantColorStr.length();
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
    /**
     * 设置文字指定区域显示颜色
     */
    public static Spannable getSpannable(String color, int startIndex, int endIndex, String textStr) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(textStr);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 两处颜色的改变
     *
     * @param color
     * @param wantColorStr1
     * @param wantColorStr2
     * @param textStr
     * @return
     */
    public static Spannable getSpannable(String color, String wantColorStr1, String wantColorStr2, String textStr) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(textStr);
        // Each substring is located on its own, at its first occurrence, and both get the same
        // color.
        int startIndex = textStr.indexOf(wantColorStr1);
        int endIndex1 = startIndex + wantColorStr1.length();
        int startIndex1 = textStr.indexOf(wantColorStr2);
        int endIndex = startIndex1 + wantColorStr2.length();
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startIndex, endIndex1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startIndex1, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 设置文字指定区域显示颜色
     */
    public static Spannable getSpannable(String color, String[] wantColorStrs, String textStr) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(textStr);
        if (wantColorStrs != null && wantColorStrs.length > 0) {
            for (String wantColorStr : wantColorStrs){
                // Colors one character at the first occurrence of each entry; a null or empty
                // array returns the text uncolored.
                int startIndex = textStr.indexOf(wantColorStr);
                int endIndex = startIndex + 1;
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }


    /**
     * 传人视频当前已播进度毫秒值，转对应00：00样式时间值
     */
    public static String getVideoCurrentDuration(long currendDuration) {
        String time = "00:00";
        try {
            SimpleDateFormat f;
            // From one hour up the hour and minute show and seconds drop: 5,400,000 ms shows
            // 01:30, while 125,000 ms shows 02:05.
            if (currendDuration >= 1000 * 60 * 60) {//播放到1小时候
                f = TimeUtils.durationFormat("HH:mm");
            } else {
                f = TimeUtils.durationFormat("mm:ss");
            }
            Date date = new Date();
            date.setTime(currendDuration);
            time = f.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * 把10进制字符串金额转成10进制两位点的金额
     */
    public static String getMoney(String tempMoneyString) {
        // Stays empty when parsing fails or the input is null.
        String moneyStr = "";
        try {
            // The input is in hundredths: amounts under 1 keep two decimals, others round to a
            // whole number with DecimalFormat's half-even rule, so 50 gives 0.50, 1234 gives 12
            // and 250 gives 2.
            Double tempMoney = Double.valueOf(Double.parseDouble(tempMoneyString) / 100);
            DecimalFormat fmts = new DecimalFormat("0");
            if (tempMoney < 1) {
                fmts = new DecimalFormat("0.00");
            }
            moneyStr = fmts.format(tempMoney);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ArithmeticException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moneyStr;
    }

    /**
     * 字符串数字转数字，以免中间出现不咋样的异常
     *
     * @param numberStr
     * @return
     */
    public static int getNumber(String numberStr) {
        if (TextUtils.isEmpty(numberStr)) {
            return 0;
        }
        int number = 0;
        try {
            // A non-integer such as 12.5 or a value beyond int range yields 0, the same as empty
            // input.
            number = Integer.parseInt(numberStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * 把音频标题详情显示对应颜色
     */
    public static Spannable getTitleDetail(String detail) {
        // The detail is split at its first and last space: before the first space, from there to
        // the last space, and from the last space on. For A B C the spans are [0,1), [1,3) and
        // [3,5); a detail without a space makes indexOf return -1 and setSpan throw.
        String title1 = "#fc00ff";
        String title2 = COLOR_YELLOW;
        String title3 = "#fc00ff";
        SpannableStringBuilder spannable = new SpannableStringBuilder(detail);

        int startIndex1 = 0;
        int endIndex1 = detail.indexOf(" ");

        int startIndex2 = endIndex1;
        int endIndex2 = detail.lastIndexOf(" ");

        int startIndex3 = endIndex2;
        int endIndex3 = detail.length();

        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(title1)), startIndex1, endIndex1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(title2)), startIndex2, endIndex2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(title3)), startIndex3, endIndex3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static String getTypeString(Context context, String typeStr) {
        try {
            int type = Integer.parseInt(typeStr);
            String ci = context.getResources().getString(R.string.ci_string);
            String qu = context.getResources().getString(R.string.qu_string);
            String chang = context.getResources().getString(R.string.chang_string);
            // 1, 2 and 3 build cumulative labels joined by spaces; any other number or an
            // unparsable string falls back to the single qu_string label.
            switch (type) {
                case 1:
                    return qu;
                case 2:
                    return qu + " " + ci;
                case 3:
                    return qu + " " + ci + " " + chang;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context.getResources().getString(R.string.qu_string);
    }

    public static boolean matcherEmail(String email){

        String str="^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?$";
        Pattern p=Pattern.compile(str, Pattern.CASE_INSENSITIVE);
        Matcher m=p.matcher(email);
        return m.matches();
    }

    public static boolean isNumber(char c) {
        // ASCII digits only; other Unicode digits return false.
        if ('0' <= c && '9' >= c) {
            return true;
        }
        return false;
    }

    /**
     * COLOR_YELLOW is the middle-segment color in getTitleDetail.
     */
    public static final String COLOR_YELLOW = "#f7cb68";
    public static final String COLOR_GRAY = "#837B96";

    private static long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
    private static long nh = 1000 * 60 * 60;// 一小时的毫秒数
    private static long nm = 1000 * 60;// 一分钟的毫秒数
    private static long ns = 1000;// 一秒钟的毫秒数

}
