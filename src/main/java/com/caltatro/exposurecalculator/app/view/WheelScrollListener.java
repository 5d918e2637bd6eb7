/*
 * When a scroll ends, copies the wheel's position to any slaved wheel, then reports the new value
 * to the listener if one is set.
 */
package com.caltatro.exposurecalculator.app.view;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

class WheelScrollListener implements OnWheelScrollListener {
	final WheelView wheelView;

	WheelScrollListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

	/**
	 * Scroll start is ignored; updates wait until scrolling finishes.
	 */
	@Override
	public void onScrollingStarted(AbstractWheel wheel) {
	}

	@Override
	public void onScrollingFinished(AbstractWheel wheel) {
		if (wheelView.slavedWheel != null) {
			wheelView.slavedWheel.setCurrentItem(wheelView.wheel.getCurrentItem());
		}
		if (wheelView.listener != null) {
			wheelView.listener.onValueChanged(wheelView);
		}
	}
}
