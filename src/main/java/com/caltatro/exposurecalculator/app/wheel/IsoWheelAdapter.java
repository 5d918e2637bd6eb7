package com.caltatro.exposurecalculator.app.wheel;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.donate.R;

/**
 * ISO wheel. Values depend on the stops mode the user chose
 * 
 */
public class IsoWheelAdapter extends antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter {
	// Means ISO 25, 32, 40, 50, 64, 80...
	private static final String[] fineSpeeds = { "25", "32", "40", "50", "64", "80", "100", "125", "160", "200", "250", "320", "400", "500", "640", "800",
			"1000", "1250", "1600", "2000", "2500", "3200", "4000", "5000", "6400", "8000", "10000", "12800", "16000", "20000", "25600", "32000", "40000", "51200", "64000", "80000",
			"102K", "128K", "160K", "204K", "256K", "320K", "409K", "512K", "640K", "820K", "1.0M", "1.28M", "1.6M", "2.0M", "2.5M", "3.2M" };

	private static final String[] halfStopSpeeds = { "25", "35", "50", "70", "100", "140", "200", "280",
			"400", "560", "800", "1100", "1600", "2200", "3200", "4400", "6400", "8800",
			"12800", "17600", "25600", "35200", "51200", "70400", "102K", "140K", "204K", "280K",
			"409K", "560K", "820K", "1.1M", "1.6M", "2.2M", "3.2M" };

	private static final String[] fullStopSpeeds = { "25", "50", "100", "200", "400", "800", "1600", "3200",
			"6400", "12800", "25600", "51200", "102K", "204K", "409K", "820K",
			"1.6M", "3.2M" };

	private final String[] values;
	private final int mode;

	public IsoWheelAdapter(final Context context, final int mode) {
		super(context);
		// Apply night theme
		if (MainActivity.applyNightTheme()) {
			this.setTextColor(ContextCompat.getColor(context, R.color.night_red));
		}

		final int startIso = AppPreferences.getInstance().getIsoMinValue();
		final int endIso = AppPreferences.getInstance().getIsoMaxValue();

		String[] speeds;
		// Select list of values to be displayed depending on user's choice
		switch (mode) {
		case 1:
			// Half stops
			speeds = halfStopSpeeds;

			break;
		case 2:
			// Full stops
			speeds = fullStopSpeeds;

			break;
		default:
			speeds = fineSpeeds;

			break;
		}

		// First array element to be copied from speeds array
		int startIndex = 0;
		// Last array element to be copied from speeds array
		int endIndex = 0;

		// Calculate indices to be copied
		for (final String value : speeds) {
			try {
				// Only plain numbers are compared. The first K or M entry stops the scan, so
				// startIndex never moves past it.
				if (Integer.parseInt(value) >= startIso) {
					break;
				}

				startIndex++;
			} catch (final NumberFormatException e) {
				// Catch number format exceptions on values like 102K or 1.6M
				break;
			}
		}
		for (final String value : speeds) {
			try {
				// endIndex counts the entries up to and including the first one close to endIso. M
				// labels allow 100000 of slack and K labels 1000, because the suffixed labels are
				// rounded; for example 102K matches 102400. Plain numbers must match exactly, and
				// if nothing matches every entry is kept.
				if (value.endsWith("M")) {
					if (Math.abs((int) (Float.parseFloat(value.substring(0, value.length() - 1)) * 1000000) - endIso) <= 100000) {
						endIndex++;
						break;
					}
				} else if (value.endsWith("K")) {
					if (Math.abs(Integer.parseInt(value.substring(0, value.length() - 1)) * 1000 - endIso) <= 1000) {
						endIndex++;
						break;
					}
				} else if (Integer.parseInt(value) == endIso) {
					endIndex++;
					break;
				}

				endIndex++;
			} catch (final NumberFormatException e) {
				// Catch number format exceptions on malformed values
				break;
			}
		}

		// This size equals endIndex - startIndex. Example: full stops with a minimum of 100 and a
		// maximum of 3200 give 2 and 8, so six values from 100 to 3200.
		this.values = new String[speeds.length - startIndex - (speeds.length - endIndex)];
		System.arraycopy(speeds, startIndex, this.values, 0, this.values.length);

		this.mode = mode;
	}

	@Override
	public int getItemsCount() {
		return this.values.length;
	}

	/**
	 * Returns the internal array, so changes made by a caller alter the wheel.
	 */
	public String[] getValues() {
		return this.values;
	}

	@Override
	public CharSequence getItem(final int index) {
		CharSequence item = null;

		if (index >= 0 && index < this.getItemsCount()) {
			item = this.values[index];
		}

		return item;
	}
}
