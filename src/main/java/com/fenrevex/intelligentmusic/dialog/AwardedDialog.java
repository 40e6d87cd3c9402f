/*
 * A reward confirmation dialog with an ensure button and a back button, styled with my_dialog. No
 * handlers are attached in the constructor. Callers chain setOnEnsureClikListener and
 * setOnBackClikListener to decide what each button does, including whether it dismisses.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;

public class AwardedDialog extends Dialog {

    private Context context;
    private TextView tvensure;
    private ImageView ivBack;

    public AwardedDialog(Context context) {
        super(context, R.style.my_dialog);
        this.context = context;
        // The layout is set before init so that init's findViewById calls can find the two
        // buttons.
        setContentView(R.layout.dialog_awarded);
        init(context);
    }

    private void init(Context context) {
        tvensure = (TextView) findViewById(R.id.tv_ensure);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    /**
     * Returns this so that both listeners can be set in one chained expression after construction.
     */
    public AwardedDialog setOnEnsureClikListener(View.OnClickListener listener){
        tvensure.setOnClickListener(listener);
        return this;
    }
    public AwardedDialog setOnBackClikListener(View.OnClickListener listener){
        ivBack.setOnClickListener(listener);
        return this;
    }

}
