package com.caltatro.exposurecalculator.app.wheel;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.donate.R;

/**
 * Shutter speed wheel, from 30 s down to the fastest speed set by the user. Values depend on the
 * stops mode and, under one second, on the camera type.
 * 
 */
public class ShutterWheelAdapter extends antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter {
	// Third stops from 30 s to 1 s
	private static final String[] thirdStopSeconds = { "30s", "25s", "20s", "15s", "13s", "10s", "8s", "6s", "5s", "4s",
			"3.2s", "2.5s", "2s", "1.6s", "1.3s", "1s" };

	// Third stops under one second down to 1/4, as shown on Canon and on Nikon cameras
	private static final String[] thirdStopCanon = { "0.8s", "0.6s", "0.5s", "0.4s", "0.3s" };
	/**
	 * These are the same five stops as the Canon list, written as fractions of a second.
	 */
	private static final String[] thirdStopNikon = { "1/1.3", "1/1.6", "1/2", "1/2.5", "1/3" };

	// Third stops from 1/4 to 1/8000
	private static final String[] thirdStopFractions = { "1/4", "1/5", "1/6", "1/8", "1/10", "1/13", "1/15", "1/20", "1/25",
			"1/30", "1/40", "1/50", "1/60", "1/80", "1/100", "1/125", "1/160", "1/200", "1/250", "1/320", "1/400", "1/500",
			"1/640", "1/800", "1/1000", "1/1250", "1/1600", "1/2000", "1/2500", "1/3200", "1/4000", "1/5000", "1/6400", "1/8000" };

	// Half stops from 30 s to 1 s
	private static final String[] halfStopSeconds = { "30s", "20s", "15s", "10s", "8s", "6s", "4s", "3s", "2s", "1.5s", "1s" };

	private static final String[] halfStopCanon = { "0.7s", "0.5s", "0.3s" };
	private static final String[] halfStopNikon = { "1/1.5", "1/2", "1/3" };

	// Half stops from 1/4 to 1/8000
	private static final String[] halfStopFractions = { "1/4", "1/6", "1/8", "1/10", "1/15", "1/20", "1/30", "1/45", "1/60",
			"1/90", "1/125", "1/180", "1/250", "1/350", "1/500", "1/750", "1/1000", "1/1500", "1/2000", "1/3000", "1/4000",
			"1/6000", "1/8000" };

	// Full stops from 30 s to 1 s
	private static final String[] fullStopSeconds = { "30s", "15s", "8s", "4s", "2s", "1s" };

	private static final String[] fullStopCanon = { "0.5s" };
	private static final String[] fullStopNikon = { "1/2" };

	// Full stops from 1/4 to 1/8000
	private static final String[] fullStopFractions = { "1/4", "1/8", "1/15", "1/30", "1/60", "1/125", "1/250", "1/500",
			"1/1000", "1/2000", "1/4000", "1/8000" };

	private final String[] values;

	/**
	 * Third stops.
	 */
	public ShutterWheelAdapter(final Context context) {
		this(context, 0);
	}

	public ShutterWheelAdapter(final Context context, final int mode) {
		super(context);
		// Apply night theme
		if (MainActivity.applyNightTheme()) {
			this.setTextColor(ContextCompat.getColor(context, R.color.night_red));
		}

		// Camera type 0 is Canon; any other type shows the Nikon fractions
		final boolean canon = AppPreferences.getInstance().getCameraType() == 0;
		// The stored maximum is a denominator: 8000 gives "1/8000", matched by exact text against
		// the fraction lists.
		final String lastSpeed = "1/" + AppPreferences.getInstance().getShutterMaxValue();

		String[] seconds;
		String[] underSecond;
		String[] fractions;
		// Select list of values to be displayed depending on user's choice
		switch (mode) {
		case 1:
			// Half stops
			seconds = halfStopSeconds;
			underSecond = canon ? halfStopCanon : halfStopNikon;
			fractions = halfStopFractions;

			break;
		case 2:
			// Full stops
			seconds = fullStopSeconds;
			underSecond = canon ? fullStopCanon : fullStopNikon;
			fractions = fullStopFractions;

			break;
		default:
			seconds = thirdStopSeconds;
			underSecond = canon ? thirdStopCanon : thirdStopNikon;
			fractions = thirdStopFractions;

			break;
		}

		// Number of fractions kept, up to and including the fastest speed; if it is not found
		// every fraction is kept
		int endIndex = fractions.length;
		for (int i = 0; i < fractions.length; i++) {
			// This is an exact string match, so a maximum missing from this mode's list (6400 in
			// half stops) keeps every fraction.
			if (fractions[i].equals(lastSpeed)) {
				// i + 1 keeps the matching speed itself.
				endIndex = i + 1;
				break;
			}
		}

		// Third stops up to 1/8000 give 16 + 5 + 34 = 55 items. Full stops up to 1/250 give 6 + 1
		// + 7 = 14.
		this.values = new String[seconds.length + underSecond.length + endIndex];
		// The items are copied slowest first: seconds, then under a second, then fractions.
		System.arraycopy(seconds, 0, this.values, 0, seconds.length);
		System.arraycopy(underSecond, 0, this.values, seconds.length, underSecond.length);
		System.arraycopy(fractions, 0, this.values, seconds.length + underSecond.length, endIndex);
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

		// An index out of range returns null instead of throwing.
		if (index >= 0 && index < this.getItemsCount()) {
			item = this.values[index];
		}

		return item;
	}
}
