/*
 * Displays a result message with one button that dismisses the dialog and then runs an optional
 * BtnOnClick callback. The one-argument constructor applies the my_dialog style. The layout and
 * views are bound in the constructor, so setContent works before or after show.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;

public class GiftResultDialog extends Dialog {

    private TextView contentTv;
    private TextView btnTv;
    private BtnOnClick btnOnClick;

    public GiftResultDialog(Context context){
        this(context, R.style.my_dialog);
    }

    public GiftResultDialog(Context context, int theme){
        super(context, theme);
        setContentView(R.layout.dialog_gift_result);
        contentTv = findViewById(R.id.content);
        btnTv = findViewById(R.id.btn_tv);

        btnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the callback runs with the dialog
                // already closing.
                dismiss();
                if(btnOnClick != null){
                    btnOnClick.onClick();
                }
            }
        });
    }

    public void setContent(String content){
        contentTv.setText(content);
    }

    public void setBtnOnClick(BtnOnClick btnOnClick){
        this.btnOnClick = btnOnClick;
    }

    public interface BtnOnClick{
        void onClick();
    }

}
