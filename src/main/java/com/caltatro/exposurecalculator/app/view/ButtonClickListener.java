/*
 * Forwards a click on the wheel's button to the wheel's listener, and does nothing when no
 * listener is set.
 */
package com.caltatro.exposurecalculator.app.view;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final WheelView wheelView;

	ButtonClickListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

	// Button Click Listener
	@Override
	public void onClick(View view) {
		if (wheelView.listener != null) {
			wheelView.listener.onButtonClicked(wheelView);
		}
	}
}
