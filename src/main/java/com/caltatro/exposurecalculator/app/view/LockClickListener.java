/*
 * Toggles the wheel's enabled state each time the lock button is clicked.
 */
package com.caltatro.exposurecalculator.app.view;

import android.view.View;

class LockClickListener implements View.OnClickListener {
	final WheelView wheelView;

	LockClickListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

	// Lock Click Listener
	@Override
	public void onClick(View view) {
		boolean isWheelEnabled = wheelView.wheel.isEnabled();
		// An enabled wheel is about to become locked, so it gets the closed lock icon.
		wheelView.updateLockButton(true, isWheelEnabled);
		wheelView.wheel.setEnabled(!isWheelEnabled);
	}
}
