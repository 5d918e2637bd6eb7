/*
 * Waits for the layout height to settle, then picks top and bottom padding for the container so
 * the content sits between the result label and the timer button. The padding is stored in static
 * fields on ExposureFragment and in preferences, and then the tracking toggle is set up and the
 * timer button hidden.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.donate.R;

class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ViewGroup parent;
    final View view;
    final ExposureFragment fragment;
    int preDrawCount = 0;
    int stableHeight = 0;

    LayoutPreDrawListener(ExposureFragment f, View v, ViewGroup p) {
        fragment = f;
        view = v;
        parent = p;
    }

    @Override
    public boolean onPreDraw() {
        int vHeight = view.getHeight();
        int container = parent.getHeight();
        // Frames drawn before both views are measured are ignored and are not counted.
        if (vHeight <= 0 || container <= 0) {
            return true;
        }
        // The first measured height is recorded, and up to two later frames are skipped while the
        // height keeps changing. The fourth counted frame goes ahead whatever the height is.
        if (preDrawCount++ == 0) {
            stableHeight = vHeight;
            return true;
        } else if (preDrawCount <= 3) {
            if (vHeight != stableHeight) {
                stableHeight = vHeight;
                return true;
            }
        }
        view.getViewTreeObserver().removeOnPreDrawListener(this);

        int minPadding = fragment.getResources().getDimensionPixelSize(R.dimen.main_container_top_padding);
        // Half of the height excess, but at least minPadding. A view of 1200 in a container of
        // 1000 gives 100; a view shorter than its container gives a negative value, so minPadding
        // is used.
        int top = Math.max((vHeight - container) / 2, minPadding);

        int loc[] = new int[2];
        fragment.resultLabel.getLocationOnScreen(loc);
        int top2 = loc[1] + fragment.resultLabel.getHeight();
        fragment.timerButton.getLocationOnScreen(loc);
        int bottom2 = loc[1];
        // top2 is the label's bottom edge on screen and bottom2 the timer button's top edge. With
        // top2 at 500 and bottom2 at 650, a top of 100 fits (600 < 650). With bottom2 at 550, the
        // 50 px gap is used if it is at least minPadding.
        if (top2 + top < bottom2) { // center
            ExposureFragment.savedPaddingTop = top;
            ExposureFragment.savedPaddingBottom =
                    fragment.getResources().getDimensionPixelSize(R.dimen.main_container_top_padding);
        } else {
            int gap = bottom2 - top2;
            if (gap >= minPadding) {
                ExposureFragment.savedPaddingTop = gap;
                ExposureFragment.savedPaddingBottom =
                        fragment.getResources().getDimensionPixelSize(R.dimen.main_container_top_padding);
            } else {
                ExposureFragment.savedPaddingTop = minPadding;
                ExposureFragment.savedPaddingBottom =
                        fragment.getResources().getDimensionPixelSize(R.dimen.main_container_bottom_padding);
            }
        }
        parent.setPadding(parent.getPaddingLeft(), ExposureFragment.savedPaddingTop, parent.getPaddingRight(),
                ExposureFragment.savedPaddingBottom);
        fragment.setupTrackingToggle(view);
        // Saved as "91:" followed by the top and bottom padding, separated by colons.
        AppPreferences.getInstance().setViewPadding("91:"
                + ExposureFragment.savedPaddingTop + ':' + ExposureFragment.savedPaddingBottom);
        fragment.timerButton.setVisibility(View.GONE);
        // Returning false drops this frame, so the next one is drawn with the new padding.
        return false;
    }
}
