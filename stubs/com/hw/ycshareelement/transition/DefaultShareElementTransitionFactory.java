// Small working replacement of the YcShareElement library's DefaultShareElementTransitionFactory for
// this app: builds the transition that moves shared views from their place on one screen to their
// place on the next (bounds, transform, clip and image matrix together).
package com.hw.ycshareelement.transition;

import android.transition.ChangeBounds;
import android.transition.ChangeClipBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;
import android.view.View;

import java.util.List;

public class DefaultShareElementTransitionFactory {

    protected TransitionSet buildShareElementsTransition(List<View> shareElements) {
        TransitionSet set = new TransitionSet();
        set.setOrdering(TransitionSet.ORDERING_TOGETHER);
        set.addTransition(new ChangeBounds());
        set.addTransition(new ChangeTransform());
        set.addTransition(new ChangeClipBounds());
        set.addTransition(new ChangeImageTransform());
        if (shareElements != null) {
            for (View view : shareElements) {
                set.addTarget(view);
            }
        }
        return set;
    }
}
