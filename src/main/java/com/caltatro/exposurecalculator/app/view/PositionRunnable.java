/*
 * Posted by WheelView.loadWheel to set a saved position later on the wheel's message queue, then
 * tell the listener that the wheel is ready.
 */
package com.caltatro.exposurecalculator.app.view;

class PositionRunnable implements Runnable {
	final WheelView wheelView;
	final int position;

	PositionRunnable(WheelView wheelView, int position) {
        this.wheelView = wheelView;
        this.position = position;
    }

	@Override
	public void run() {
		wheelView.wheel.setCurrentItem(position);
		if (wheelView.slavedWheel != null) {
			wheelView.slavedWheel.setCurrentItem(position);
		}
		wheelView.listener.onWheelReady(wheelView);
	}
}
