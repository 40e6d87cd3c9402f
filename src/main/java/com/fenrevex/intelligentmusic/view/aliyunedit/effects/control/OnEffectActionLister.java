/*
 * Callback pair that an effect panel uses to report finishing or cancelling.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit.effects.control;

public interface OnEffectActionLister {
    void onComplete();
    void onCancel();
}
