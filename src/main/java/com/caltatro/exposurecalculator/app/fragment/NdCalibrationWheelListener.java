/*
 * Recomputes the ND calibration result whenever a wheel finishes loading or its value changes;
 * this dialog does not use the wheel buttons.
 */
package com.caltatro.exposurecalculator.app.fragment;

import com.caltatro.exposurecalculator.app.view.WheelView;
import com.caltatro.exposurecalculator.app.view.WheelViewListener;

class NdCalibrationWheelListener implements WheelViewListener {
    final NdCalibrationDialogFragment fragment;

    NdCalibrationWheelListener(NdCalibrationDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(WheelView wheel) {
        fragment.updateFilterResult();
    }

    @Override
    public void onButtonClicked(WheelView wheel) {
        //unused
    }

    @Override
    public void onWheelReady(WheelView wheel) {
        fragment.updateFilterResult();
    }
}
