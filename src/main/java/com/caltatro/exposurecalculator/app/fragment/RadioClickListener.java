/*
 * Maps the step-size radio buttons to fragment.stops (third is 0, half is 1, full is 2), saves the
 * value in preferences and refreshes the wheels.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.view.View;

import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.donate.R;

class RadioClickListener implements View.OnClickListener {
    final ExposureFragment fragment;

    RadioClickListener(ExposureFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View view) {
        // Any other view id leaves stops unchanged, but the value is still saved and the wheels
        // still refresh.
        switch (view.getId()) {
            case R.id.radio_third:
                fragment.stops = 0;
                break;
            case R.id.radio_half:
                fragment.stops = 1;
                break;
            case R.id.radio_full:
                fragment.stops = 2;
                break;
            default:
                break;
        }
        AppPreferences.getInstance().setStops(fragment.stops);
        fragment.refreshWheels(true);
    }
}
