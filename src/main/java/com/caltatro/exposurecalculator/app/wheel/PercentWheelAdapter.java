package com.caltatro.exposurecalculator.app.wheel;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.donate.R;

/**
 * Compensation wheel: percentages from 0% to 200% in steps of 10%, so index 10 is 100%.
 * 
 */
public class PercentWheelAdapter extends antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter {
	// Largest percentage and the step between two items
	private static final int MAX_PERCENT = 200;
	private static final int STEP = 10;

	private final String[] values;

	public PercentWheelAdapter(final Context context) {
		super(context);
		// Apply night theme
		if (MainActivity.applyNightTheme()) {
			this.setTextColor(ContextCompat.getColor(context, R.color.night_red));
		}

		// 200 / 10 + 1 = 21 items, 0% to 200% inclusive. If MAX_PERCENT were not a multiple of
		// STEP, integer division would drop the top value.
		this.values = new String[MAX_PERCENT / STEP + 1];
		for (int i = 0; i < this.values.length; i++) {
			// Item i is i × 10 percent, so index 5 is 50%.
			this.values[i] = (i * STEP) + "%";
		}
	}

	@Override
	public int getItemsCount() {
		return this.values.length;
	}

	@Override
	public CharSequence getItem(final int index) {
		CharSequence item = null;

		// An index out of range returns null instead of throwing.
		if (index >= 0 && index < this.getItemsCount()) {
			item = this.values[index];
		}

		return item;
	}
}
