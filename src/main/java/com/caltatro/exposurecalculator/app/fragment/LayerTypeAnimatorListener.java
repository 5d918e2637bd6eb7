/*
 * Cleans up after the timer button animation: on cancel or end it puts the button back to no layer
 * type, and on end it also asks the host activity to rebuild its options menu.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.Animator;
import android.view.View;

class LayerTypeAnimatorListener implements Animator.AnimatorListener {

    final ExposureFragment owner;

    LayerTypeAnimatorListener(ExposureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled Animator still reports onAnimationEnd afterwards, so the menu refresh also
        // happens after a cancel.
        this.owner.timerButton.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.owner.timerButton.setLayerType(View.LAYER_TYPE_NONE, null);
        // getActivity() may be null, so the options menu is refreshed only when it returns a value.
        if (this.owner.getActivity() != null) {
            this.owner.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
