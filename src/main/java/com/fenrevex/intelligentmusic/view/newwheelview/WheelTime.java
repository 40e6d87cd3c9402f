/*
 * Builds a year, month and day picker on three WheelViews found in a given view. The range runs
 * from a minimum (START_YEAR, minMonth, minDay) to an optional maximum set by setHaveMaxData.
 * setMincurrentTime and setHaveMaxData must run before setPicker, which reads them to build the
 * NumericWheelAdapter ranges. setPicker must run before setCyclic, getTime or getTimeBirthday,
 * because those use the wheels it looks up. The year and month listeners rebuild the later wheels'
 * ranges, so each wheel index is an offset from its range's first value; getTime and
 * getTimeBirthday turn those offsets back into a date, and each wheel change calls
 * WheelChangeListener.onChange.
 */
package com.fenrevex.intelligentmusic.view.newwheelview;

import android.view.View;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.dialog.TimeSelectPopupWindow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelTime {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public int screenheight;
    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    /**
     * The upper bound set by setHaveMaxData. The month is zero-based, as in Calendar.MONTH, and
     * the values stay 0 until that method runs.
     */
    int Max_year;
    int Max_month;
    int Max_day;
    /**
     * minMonth is zero-based and minDay is a day of the month, so the defaults mean January 1 of
     * START_YEAR.
     */
    int minMonth = 0;
    int minDay = 1;
    boolean haceMaxData = false;
    /**
     * These bounds are static, so every WheelTime instance shares them. setMincurrentTime and
     * setPicker overwrite them, replacing the defaults of 1950 to 2100.
     */
    private static int START_YEAR = 1950, END_YEAR = 2100;
    private TimeSelectPopupWindow.Type type;
    private WheelChangeListener listener;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public static int getSTART_YEAR() {
        return START_YEAR;
    }

    public static void setSTART_YEAR(int startYear) {
        START_YEAR = startYear;
    }

    public static int getEND_YEAR() {
        return END_YEAR;
    }

    public static void setEND_YEAR(int endYear) {
        END_YEAR = endYear;
    }

    public WheelTime(View view) {
        super();
        this.view = view;
        type = TimeSelectPopupWindow.Type.ALL;
        setView(view);
    }

    public WheelTime(View view, TimeSelectPopupWindow.Type type) {
        super();
        this.view = view;
        this.type = type;
        setView(view);
    }

    public void setPicker(int year, int month, int day) {

        // Hour and minute are passed as 0.
        setPicker(year, month, day, 0, 0);
    }

    /**
     * 设置最小时间为当前时间／输入框内设置当前时间为最小，选择不可选择以前时间
     */
    public void setMincurrentTime() {
        // Also changes the static START_YEAR, so other instances see the new lower bound; the
        // month is stored zero-based.
        Calendar calendar = null;
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        START_YEAR = calendar.get(Calendar.YEAR);
        minMonth = calendar.get(Calendar.MONTH);
        minDay = calendar.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * 设置最大时间，不能选择距离当前时间以后的时间，
     */
    public void setHaveMaxData() {
        // The stored year also replaces END_YEAR the next time setPicker runs.
        haceMaxData = true;
        Calendar calendar = null;
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Max_year = calendar.get(Calendar.YEAR);
        Max_month = calendar.get(Calendar.MONTH);
        Max_day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 弹出日期时间选择器
     */
    public void setPicker(int year, int month, int day, int h, int m) {
        // Month numbers are stored as strings and matched with String.valueOf of the one-based
        // month; a month in neither list is February.
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        // 添加大小月月份并将其转换为list,方便之后的判断
        view.getContext();
        // 年
        wv_year = (WheelView) view.findViewById(R.id.year);
        if (haceMaxData) {
            // END_YEAR is static, so this change stays in effect for later pickers.
            END_YEAR = Max_year;
        }
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
        // The wheel index is an offset from START_YEAR; for example, START_YEAR 1950 and year 2000
        // give index 50.
        wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据


        wv_month = (WheelView) view.findViewById(R.id.month);
        int Month_d = 12;

        // month is zero-based. In the maximum year the month wheel stops at Max_month + 1; for
        // example, Max_month 3 ends it at 4.
        if (haceMaxData && year == Max_year) {
            Month_d = Max_month + 1;
        }

        // In START_YEAR the month wheel starts at minMonth + 1; for example, minMonth 5 shows
        // months 6 to 12.
        if (year == START_YEAR) {
            wv_month.setAdapter(new NumericWheelAdapter(minMonth + 1, Month_d));

        } else if (year == Max_year) {
            wv_month.setAdapter(new NumericWheelAdapter(1, Month_d));

        } else {
            wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        }


        wv_day = (WheelView) view.findViewById(R.id.day);
        // In START_YEAR the month index is offset by minMonth; otherwise month is the index.
        wv_month.setCurrentItem(year == START_YEAR ? month - minMonth : month);
        int day_str = 1;

        // Days start at minDay only in the minimum month of START_YEAR; in every other month they
        // start at 1.
        if (year == START_YEAR && month == minMonth) {

            day_str = minDay;

        }

        // In the maximum month the day wheel stops at Max_day. Otherwise the end is the month's
        // length; for February 2024, 2024 % 4 is 0 and 2024 % 100 is not, so the end is 29.
        if (haceMaxData && year == Max_year && month == Max_month) {// 最大值

            wv_day.setAdapter(new NumericWheelAdapter(day_str, Max_day));
        } else {


            if (list_big.contains(String.valueOf(month + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(day_str, 31));
            } else if (list_little.contains(String.valueOf(month + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(day_str, 30));
            } else {
                // 闰年
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                    wv_day.setAdapter(new NumericWheelAdapter(day_str, 29));
                else
                    wv_day.setAdapter(new NumericWheelAdapter(day_str, 28));
            }
        }
        // The day index is an offset from day_str; for example, minDay 15 and day 20 give index 5.
        wv_day.setCurrentItem(day - day_str);

        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            // Turns the new index into a year, rebuilds the month range for that year, then
            // recomputes the day range from the month now shown. A month index that falls out of
            // range is reset to 0 only in the maximum year.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (listener != null) {
                    listener.onChange();
                }

                int year_num = newValue + START_YEAR;

                int month_str = 1;

                if (year_num == START_YEAR) {
                    month_str = 1 + minMonth;
                }
                if (haceMaxData && Max_year == year_num) {
                    wv_month.setAdapter(new NumericWheelAdapter(month_str, Max_month + 1));

                    // For example, Max_month 3 with month_str 1 gives months 1 to 4, so a month
                    // index of 7 is greater than 3 and is reset to 0.
                    if (wv_month.getCurrentItem() > (Max_month + 1 - month_str))
                        wv_month.setCurrentItem(0);


                } else {

                    wv_month.setAdapter(new NumericWheelAdapter(month_str, 12));

                }


                int day_str = 1;

                // The one-based month is the wheel index plus month_str; for example, index 0 with
                // month_str 6 gives month 6, which is the minimum month when minMonth is 5.
                if (year_num == START_YEAR && wv_month.getCurrentItem() + month_str == minMonth + 1) {

                    day_str = minDay;

                }

                if (haceMaxData && Max_year == year_num && Max_month + 1 == wv_month.getCurrentItem() + month_str) {
                    wv_day.setAdapter(new NumericWheelAdapter(day_str, Max_day));

                } else if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + month_str))) {
                    wv_day.setAdapter(new NumericWheelAdapter(day_str, 31));
                } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + month_str))) {
                    wv_day.setAdapter(new NumericWheelAdapter(day_str, 30));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(day_str, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(day_str, 28));
                }

            }

            @Override
            public void onChanged(WheelAlert wheel, int oldValue, int newValue) {

            }
        };

        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            // A year index of 0 means START_YEAR, whose month wheel starts at minMonth + 1; for
            // example, minMonth 5 and new index 2 give month 8.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (listener != null) {
                    listener.onChange();
                }
                int month_num = newValue + (wv_year.getCurrentItem() == 0 ? (1 + minMonth) : 1);

                int day_str = 1;

                if (wv_year.getCurrentItem() == 0 && month_num == minMonth + 1) {

                    day_str = minDay;

                }


                if (haceMaxData && Max_year == wv_year.getCurrentItem() + START_YEAR && Max_month + 1 == month_num) {
                    wv_day.setAdapter(new NumericWheelAdapter(day_str, Max_day));

                    // In the maximum month the day range gets shorter, so a day index past Max_day
                    // - day_str is reset to 0.
                    if (wv_day.getCurrentItem() > Max_day - day_str)
                        wv_day.setCurrentItem(0);

                } else if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(day_str, 31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(day_str, 30));
                } else {
                    // The year is worked out from the year wheel's index, with the same leap-year
                    // rule as above.
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(day_str, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(day_str, 28));
                }

            }

            @Override
            public void onChanged(WheelAlert wheel, int oldValue, int newValue) {

            }
        };

        // These listeners are added after the initial setCurrentItem calls, so those calls cannot
        // reach them.
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);

        int textSize = 0;
        // HOURS_MINS hides all three wheels and MONTH_DAY_HOUR_MIN hides only the year wheel; the
        // other types keep them visible.
        switch (type) {
            case ALL:
                textSize = screenheight / 100;
                break;
            case YEAR_MONTH_DAY:
                textSize = screenheight / 100;
                break;
            case HOURS_MINS:
                textSize = screenheight / 100;
                wv_year.setVisibility(View.GONE);
                wv_month.setVisibility(View.GONE);
                wv_day.setVisibility(View.GONE);
                break;
            case MONTH_DAY_HOUR_MIN:
                textSize = screenheight / 100;
                wv_year.setVisibility(View.GONE);
                break;

        }

        // A day change only notifies the listener, because no other wheel depends on the day.
        wv_day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wv, int oldValue, int newValue) {
                if (listener != null) {
                    listener.onChange();
                }
            }

            @Override
            public void onChanged(WheelAlert wv, int oldValue, int newValue) {

            }
        });


    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic
     */
    public void setCyclic(boolean cyclic) {
        // Uses the wheels looked up by setPicker, so setPicker must run first.
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
    }

    /**
     * The month shown, one-based. In START_YEAR the month wheel starts at minMonth + 1.
     */
    private int selectedMonth() {
        // For example, minMonth 5 with year index 0 and month index 2 gives month 8; in any other
        // year the same index gives month 3.
        return wv_month.getCurrentItem() + (wv_year.getCurrentItem() == 0 ? minMonth + 1 : 1);
    }

    /**
     * The day shown. In the first month of START_YEAR the day wheel starts at minDay.
     */
    private int selectedDay(int month) {
        // For example, minDay 15 in the minimum month with day index 5 gives day 20.
        return wv_day.getCurrentItem() + (wv_year.getCurrentItem() == 0 && month == minMonth + 1 ? minDay : 1);
    }

    /**
     * Builds year-month-day without zero padding and with a trailing space; for example, 2024,
     * month 8 and day 3 give "2024-8-3 ".
     */
    public String getTime() {
        StringBuffer sb = new StringBuffer();
        int month = selectedMonth();
        int day = selectedDay(month);
        sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append(month).append("-")
                .append(day).append(" ");
        return sb.toString();
    }


    /**
     * Pads the month and day below 10 with a leading zero and adds no trailing space; for example,
     * 2024, month 8 and day 3 give "2024-08-03".
     */
    public String getTimeBirthday() {
        StringBuffer sb = new StringBuffer();
        int month = selectedMonth();
        int day = selectedDay(month);
        sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append(month < 10 ? "0" + month : month).append("-")
                .append(day < 10 ? "0" + day : day);
        return sb.toString();
    }

    public void setWheelChangeListener(WheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Called after any change on the year, month or day wheel, once setPicker has attached the
     * listeners.
     */
    public interface WheelChangeListener {
        void onChange();
    }
}
