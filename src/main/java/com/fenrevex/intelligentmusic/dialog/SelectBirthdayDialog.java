/*
 * Builds and shows a full-width date picker at the bottom of the screen, whose WheelTime wheels
 * pick a year, month and day, and copies the picked date into time_tv on every wheel change.
 * initView starts the wheels at the current date and time, and SelectBirthdayDay can then move
 * them to a given date. The confirm button passes wheelTime.getTimeBirthday() to the
 * TimeSelectListener and leaves the dialog open; cancel dismisses it. The context must be an
 * Activity, because its window manager supplies the screen height given to WheelTime.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.view.newwheelview.WheelTime;

import java.util.Calendar;

public class SelectBirthdayDialog extends Dialog {

    private TimeSelectListener listener;
    WheelTime wheelTime;
    private TextView time_tv, cancel, confirm;
    private Context context;

    public SelectBirthdayDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public SelectBirthdayDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView(context);
    }

    public SelectBirthdayDialog(Context context) {
        super(context);
        initView(context);
    }

    public void SelectBirthdayDay(String time[]) {
        // The array needs at least three parts, in year, month, day order. Shorter arrays are
        // ignored, and any parts after the third are not read.
        if (time.length > 2) {
            try {
                int year = Integer.parseInt(time[0]);
                // The month is converted from 1-based to the 0-based form that initView passes
                // from Calendar.MONTH. Example: {"1990","5","12"} gives setPicker(1990, 4, 12, 0,
                // 0).
                int month = Integer.parseInt(time[1]) - 1;
                int day = Integer.parseInt(time[2]);
                wheelTime.setPicker(year, month, day, 0, 0);
            } catch (Exception e) {

            }
        }
    }

    private void initView(Context context) {
        setContentView(R.layout.view_person_select_bithday);
        Window dlgwindow = getWindow();
        dlgwindow.setFlags(2,2);
        WindowManager.LayoutParams lp = dlgwindow.getAttributes();
        lp.width = PhoneUtil.getDisplayWidth(context);
        dlgwindow.setGravity(Gravity.BOTTOM);
        dlgwindow.setAttributes(lp);
        getWindow().setWindowAnimations(R.style.save_dialog_style);

        View timepickerView = findViewById(R.id.timepicker_bir);
        time_tv = (TextView) findViewById(R.id.time_tv);
        cancel = (TextView) findViewById(R.id.cancel);
        confirm = (TextView) findViewById(R.id.confirm);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        wheelTime = new WheelTime(timepickerView, TimeSelectPopupWindow.Type.YEAR_MONTH_DAY);
        wheelTime.screenheight = screenHeight;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDate = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelTime.setHaveMaxData();
        wheelTime.setPicker(mYear, mMonth, mDate, hour, minute);
        // The label is set once here so it matches the initial wheels before any change event
        // fires.
        time_tv.setText(wheelTime.getTimeBirthday());

        // The constructor shows the dialog itself, so callers do not call show.
        this.show();

        wheelTime.setCyclic(true);
        wheelTime.setWheelChangeListener(new WheelTime.WheelChangeListener() {
            @Override
            public void onChange() {
                time_tv.setText(wheelTime.getTimeBirthday());
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is dismissed on confirm. Closing the dialog after a pick is left to the
                // listener or the cancel button.
                if (listener != null) {
                    listener.onChange(wheelTime.getTimeBirthday());
                }
            }
        });


    }


    public void setTimeSelectListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    public interface TimeSelectListener {
        public void onChange(String time);
    }
}
