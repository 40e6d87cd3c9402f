/*
 * Shows a full-width, dimmed dialog at the bottom of the screen with two non-cyclic wheels, hour
 * 00–23 and minute 00–59, and reports the chosen time in "HH : MM" form. The start position comes
 * from a string in that same form. The constructor builds everything and shows the dialog at once,
 * so the listener is normally attached right after construction, before the user can press submit.
 * The wheel callbacks keep hourStr, minStr and their positions in step, and the submit click joins
 * the two strings.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.view.newwheelview.AlertWheelAdapter;
import com.fenrevex.intelligentmusic.view.newwheelview.OnWheelChangedListener;
import com.fenrevex.intelligentmusic.view.newwheelview.WheelAlert;
import com.fenrevex.intelligentmusic.view.newwheelview.WheelView;

import java.util.ArrayList;

public class SetTimeDialog extends Dialog {

    private Context context;
    private ArrayList<String> hourlist = new ArrayList<>();
    private ArrayList<String> minlist = new ArrayList<>();
    /**
     * Initial value in "HH : MM" form; an empty or null value starts both wheels at 00.
     */
    String time;
    /**
     * Currently selected two-digit labels. The wheel listeners rewrite them together with the
     * positions, and the submit click reads them.
     */
    String hourStr = "";
    String minStr = "";
    int hourPosition = 0;
    int minPosition = 0;

    TextView tv_remind_string;
    TextView btnSubmit;
    private OnSetRemindListener onSetRemindListener;

    public SetTimeDialog(Context context, int themeResId, String time) {
        super(context, themeResId);
        this.time = time;
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        this.setContentView(R.layout.set_time_dialog);
        Window window = this.getWindow();
        // Dims the activity behind the dialog; the width is then stretched to the screen width and
        // the window is pinned to the bottom.
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = PhoneUtil.getDisplayWidth(context);
        lp.width = screenWidth;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.save_dialog_style);

        WheelAlert w_hour = (WheelAlert) findViewById(R.id.w_hour);
        WheelAlert w_min = (WheelAlert) findViewById(R.id.w_min);
        tv_remind_string = (TextView) findViewById(R.id.tv_remind_string);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        // Zero-padded labels, e.g. 7 becomes "07", so indexOf matches the parts of a string such
        // as "07 : 05".
        for (int i = 0; i < 24; i++) {
            hourlist.add(i < 10 ? "0" + i : i + "");
        }
        for (int i = 0; i < 60; i++) {
            minlist.add(i < 10 ? "0" + i : i + "");
        }

        if (TextUtils.isEmpty(time)) {
            hourPosition = 0;
            minPosition = 0;
            hourStr = hourlist.get(0);
            minStr = minlist.get(minPosition);
        } else {
            // Splits on the exact " : " separator, spaces included; e.g. "09 : 30" gives hour
            // index 9 and minute index 30. A string without that separator yields one part, so
            // estr[1] requires the separator to be present.
            String[] estr = time.split(" : ");
            hourStr = estr[0];
            minStr = estr[1];
            // indexOf returns -1 when a part is not an exact padded label, e.g. "9" instead of
            // "09".
            hourPosition = hourlist.indexOf(hourStr);
            minPosition = minlist.indexOf(minStr);
        }
        w_hour.setAdapter(new AlertWheelAdapter(hourlist, hourlist.size()));
        w_hour.setVisibleItems(5);
        w_hour.setCyclic(false);
        w_hour.setCurrentItem(hourPosition);
        // Only the WheelAlert overload stores the selection; newValue indexes straight into
        // hourlist.
        w_hour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelAlert wheel, int oldValue, int newValue) {
                hourPosition = newValue;
                hourStr = hourlist.get(hourPosition);
            }

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        w_min.setAdapter(new AlertWheelAdapter(minlist, minlist.size()));
        w_min.setVisibleItems(5);
        w_min.setCyclic(false);
        w_min.setCurrentItem(minPosition);
        w_min.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelAlert wheel, int oldValue, int newValue) {
                minPosition = newValue;
                minStr = minlist.get(minPosition);
            }

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes the result in the same "HH : MM" form the
                // constructor accepts, so it can be fed back in as time later.
                dismiss();
                if (null != onSetRemindListener) {
                    onSetRemindListener.onClick(hourStr + " : " + minStr);
                }
            }
        });

        show();
    }

    /**
     * 设置提醒
     */
    public void setOnSetReminListener(OnSetRemindListener onSetRemindListener) {
        this.onSetRemindListener = onSetRemindListener;
    }

    public interface OnSetRemindListener {
        void onClick(String time);
    }

}
