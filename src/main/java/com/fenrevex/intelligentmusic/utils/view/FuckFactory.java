/*
 * Builds shared-element transitions: the set from DefaultShareElementTransitionFactory, plus a
 * ChangeOnlineImageTransition added to it.
 */
package com.fenrevex.intelligentmusic.utils.view;

import android.transition.TransitionSet;
import android.view.View;

import com.hw.ycshareelement.transition.ChangeOnlineImageTransition;
import com.hw.ycshareelement.transition.DefaultShareElementTransitionFactory;

import java.util.List;

public class FuckFactory extends DefaultShareElementTransitionFactory {
    @Override
    protected TransitionSet buildShareElementsTransition(List<View> shareElements) {
        TransitionSet set = super.buildShareElementsTransition(shareElements);
        set.addTransition(new ChangeOnlineImageTransition());
        return set;
    }
}
