/*
 * Builds a title bar by inflating top_view into itself, with a title, a left text and image, and a
 * right container holding text and an image. An optional background drawable is read from the
 * TopView styled attributes and set on the top view. Clicks on the left text, the left image and
 * the right container go to a TopViewClickListener. When no listener is set, the left image
 * finishes the hosting Activity instead. The setters show, hide, relabel or enable these parts.
 */
package com.fenrevex.intelligentmusic.view.viewgroup;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;

public class TopView extends RelativeLayout {

    private TextView tv_left;
    private TextView tv_right;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView title;
    private TopViewClickListener mListener;
    private Activity mContext;

    public static final int TYPE_BACK = 1;
    public static final int TYPE_SEARCH = 2;
    private View rl_right;
    private View top;
    private View rl_left;

    public TopView(Context context) {
        this(context, null);
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The context is cast to Activity, so the view must be inflated with an Activity context;
        // any other context throws ClassCastException here.
        mContext = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.top_view, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopView, 0, 0);

        // Reads the first attribute of the TopView styleable; it must be read before recycle
        // below.
        Drawable background = typedArray.getDrawable(0);
        typedArray.recycle();
        rl_right = findViewById(R.id.rl_right);
        rl_left = findViewById(R.id.rl_left);
        top = findViewById(R.id.top);
        title = (TextView) findViewById(R.id.title);
        top = findViewById(R.id.top);
        if (background != null) {
            top.setBackground(background);
        }
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickLeft();
                }

            }
        });
        // Unlike the left text, the left image has a fallback: without a listener it closes the
        // Activity.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickLeft();
                } else {
                    mContext.finish();
                }
            }
        });
        // The whole right container takes the click, so the right text and image trigger
        // onClickRight through it.
        rl_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickRight();
                }
            }
        });
    }


    public void setTitle(String t) {
        title.setText(t);
    }

    public void setTitle(int id) {
        title.setText(id);
    }

    public void setLeftImg(int type) {
        // The image is always made visible; only TYPE_BACK replaces it, so any other type keeps
        // the image it already had.
        iv_left.setVisibility(VISIBLE);
        if (type == TYPE_BACK) {
            iv_left.setImageResource(R.drawable.back_selector);
        }
    }

    public void setLeftImgVisible(boolean visible) {
        iv_left.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftTextVisible(boolean visible) {
        tv_left.setVisibility(visible ? VISIBLE : GONE);
    }


    public void changeTextColor() {
        tv_right.setTextColor(getResources().getColor(R.color.dai_yan_chang));
    }

    /**
     * Shows the container and the text but leaves the right image's visibility as it is.
     */
    public void setRightText(String text) {
        rl_right.setVisibility(VISIBLE);
        tv_right.setVisibility(VISIBLE);
        tv_right.setText(text);
    }

    public void setRightText(int text) {
        rl_right.setVisibility(VISIBLE);
        tv_right.setVisibility(VISIBLE);
        tv_right.setText(text);
    }

    public void setLeftText(CharSequence text) {
        rl_left.setVisibility(VISIBLE);
        tv_left.setVisibility(VISIBLE);
        tv_left.setText(text);
    }

    public void setLeftText(int text) {
        rl_left.setVisibility(VISIBLE);
        tv_left.setVisibility(VISIBLE);
        tv_left.setText(text);
    }



    /**
     * 2 (TYPE_SEARCH) and 1 choose fixed mipmap icons; any other value is used directly as a
     * drawable resource id.
     */
    public void setRightImg(int resource) {
        rl_right.setVisibility(VISIBLE);
        iv_right.setVisibility(VISIBLE);
        switch (resource) {
            case TYPE_SEARCH:
                iv_right.setImageResource(R.mipmap.top_note_icon);
                break;
            case 1:
                iv_right.setImageResource(R.mipmap.more_cao_zuo);
                break;
            default:
                iv_right.setImageResource(resource);
        }
    }

    public interface TopViewClickListener {
        void onClickLeft();

        void onClickRight();
    }

    public void setTopViewClickListener(TopViewClickListener topViewClickListener) {
        mListener = topViewClickListener;
    }

    /**
     * Expects a color resource id rather than a color value, because it is resolved through
     * getColorStateList.
     */
    public void setRightTextColor(int color) {
        if (tv_right != null) {
            tv_right.setTextColor(getResources().getColorStateList(color));
        }
    }

    /**
     * The container, text and image are enabled together, so neither the click target nor the look
     * stays out of step.
     */
    public void setRightEnable(boolean enable){
        if (rl_right != null) {
            rl_right.setEnabled(enable);
        }
        if (tv_right != null) {
            tv_right.setEnabled(enable);
        }
        if (iv_right != null) {
            iv_right.setEnabled(enable);
        }
    }

    public boolean getRightEnabled() {
        return rl_right != null && rl_right.isEnabled();
    }

    public View getBackgroundView() {
        return top;
    }

    public void setLeftEnalbed(boolean enabled) {
        rl_left.setEnabled(enabled);
        tv_left.setEnabled(enabled);
        iv_left.setEnabled(enabled);
    }

    /**
     * Expects VISIBLE, INVISIBLE or GONE, for rl_right with its text and image.
     */
    public void setRightVisible(int visible) {
        rl_right.setVisibility(visible);
        iv_right.setVisibility(visible);
        tv_right.setVisibility(visible);
    }
}
