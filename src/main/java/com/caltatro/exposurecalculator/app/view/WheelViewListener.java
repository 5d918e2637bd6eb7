/*
 * Callbacks through which a WheelView reports value changes, button clicks and readiness.
 */
package com.caltatro.exposurecalculator.app.view;

public interface WheelViewListener {
    void onValueChanged(WheelView wheel);

    void onButtonClicked(WheelView wheelView);

    void onWheelReady(WheelView wheelView);
}
