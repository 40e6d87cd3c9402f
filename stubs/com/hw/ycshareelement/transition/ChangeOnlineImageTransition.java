// Small working replacement of the YcShareElement library's ChangeOnlineImageTransition for this app:
// when a shared ImageView shows another drawable at the end of the transition than at its start (an
// image that finished loading from the net meanwhile), the new drawable fades in.
package com.hw.ycshareelement.transition;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ChangeOnlineImageTransition extends Transition {

    private static final String DRAWABLE = "ycshareelement:onlineimage:drawable";

    @Override
    public void captureStartValues(TransitionValues values) {
        capture(values);
    }

    @Override
    public void captureEndValues(TransitionValues values) {
        capture(values);
    }

    private void capture(TransitionValues values) {
        if (values.view instanceof ImageView) {
            values.values.put(DRAWABLE, ((ImageView) values.view).getDrawable());
        }
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null || endValues == null || !(endValues.view instanceof ImageView)) {
            return null;
        }
        Object start = startValues.values.get(DRAWABLE);
        Object end = endValues.values.get(DRAWABLE);
        if (end == null || end == start) {
            return null;
        }
        final ImageView view = (ImageView) endValues.view;
        ValueAnimator fade = ValueAnimator.ofInt(0, 255);
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setImageAlpha((Integer) animation.getAnimatedValue());
            }
        });
        return fade;
    }
}
