package com.caltatro.exposurecalculator.app.wheel;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.donate.R;

import java.util.Locale;

/**
 * Neutral density wheel. One item per stop, or per third or half stop when fractional, from 0 to
 * the largest stop count, or from minus to plus that count when circular, 0 being the middle item.
 * 
 */
public class ExposureWheelAdapter extends antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter {
	private final String[] values;

	/**
	 * @param mode        The stops mode: 0 third, 1 half, 2 full stops.
	 * @param displayMode 0 shows stops ("1 1/3"), 1 the filter factor ("ND8"), 2 the optical
	 *                    density (0.3 a stop).
	 * @param maxStops    The largest number of stops.
	 * @param circular    true to run from -maxStops to +maxStops.
	 * @param fractional  true for one item per third (mode 0) or half (mode 1) stop.
	 */
	public ExposureWheelAdapter(final Context context, final int mode, final int displayMode, final int maxStops,
			final boolean circular, final boolean fractional) {
		super(context);
		// Apply night theme
		if (MainActivity.applyNightTheme()) {
			this.setTextColor(ContextCompat.getColor(context, R.color.night_red));
		}

		// Items per stop
		final int perStop = fractional ? (mode == 0 ? 3 : (mode == 1 ? 2 : 1)) : 1;
		// first is the step count of item 0. Circular, thirds, maxStops 3 gives -9.
		final int first = circular ? -maxStops * perStop : 0;

		// This covers first through maxStops*perStop inclusive. Circular thirds with maxStops 3
		// gives 9 + 9 + 1 = 19 items, and index 9 is 0.
		this.values = new String[maxStops * perStop - first + 1];
		for (int i = 0; i < this.values.length; i++) {
			final int steps = first + i;
			switch (displayMode) {
			case 1:
				this.values[i] = formatFactor(steps, perStop);

				break;
			case 2:
				this.values[i] = formatDensity(steps, perStop);

				break;
			default:
				this.values[i] = formatStops(steps, perStop);

				break;
			}
		}
	}

	// Whole stops and the remaining fraction, for example "1 1/3", "2/3" or "-1"
	private static String formatStops(final int steps, final int perStop) {
		// For steps -4 in thirds, whole is 1 and part is 1, giving "-1 1/3".
		final int whole = Math.abs(steps) / perStop;
		final int part = Math.abs(steps) % perStop;
		final StringBuilder label = new StringBuilder(steps < 0 ? "-" : "");
		// The whole number is written only when nonzero or alone, so 2 thirds reads "2/3" and 0
		// reads "0".
		if (whole != 0 || part == 0) {
			label.append(whole);
		}
		if (part != 0) {
			if (whole != 0) {
				label.append(' ');
			}
			label.append(part).append('/').append(perStop);
		}
		return label.toString();
	}

	// Filter factor, two to the power of the stops, for example "ND8"; negative stops give "ND1/8"
	private static String formatFactor(final int steps, final int perStop) {
		final double factor = Math.pow(2, Math.abs(steps) / (double) perStop);
		final String number;
		// Whole factors print without decimals, so 3 stops gives 8 and "ND8".
		if (factor == Math.rint(factor)) {
			number = String.valueOf((long) factor);
		} else if (factor < 10) {
			// Below 10 it keeps one decimal: a third of a stop is 2^(1/3) ≈ 1.26, giving "1.3".
			number = String.format(Locale.US, "%.1f", factor);
		} else {
			// From 10 up it rounds: 3 1/2 stops ≈ 11.31, giving "11".
			number = String.valueOf(Math.round(factor));
		}
		return steps < 0 ? "ND1/" + number : "ND" + number;
	}

	// Optical density, 0.3 a stop, for example "0.9", or "0.15" for half a stop
	private static String formatDensity(final int steps, final int perStop) {
		// This is 0.3 a stop in hundredths: half a stop gives 15 and a third gives 10.
		final int hundredths = Math.round(30f * steps / perStop);
		// Two decimals appear only when hundredths is not a multiple of ten: 15 gives "0.15", 30
		// gives "0.3".
		return String.format(Locale.US, hundredths % 10 == 0 ? "%.1f" : "%.2f", hundredths / 100f);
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
