package com.caltatro.exposurecalculator.app.wheel;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.app.constants.ExposureValues;
import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.donate.R;

/**
 * Aperture wheel. Values depend on the stops mode the user chose
 * 
 */
public class ApertureWheelAdapter extends antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter {
	// F-stop values as displayed on camera
	private static final float[] fineStopValues = { 1, 1.1f, 1.2f, 1.4f, 1.6f, 1.8f, 2, 2.2f, 2.5f, 2.8f, 3.2f,
			3.5f, 4, 4.5f, 5, 5.6f, 6.3f, 7.1f, 8, 9, 10, 11, 13, 14, 16, 18, 20, 22, 25, 29, 32, 36, 40, 45, 51, 57, 64, 72, 80, 90, 100,
			114, 128, 144, 160, 180, 200, 220, 250, 290, 320, 360 };
	
	// Aperture stop value from F1 to F360
	private static final float[] halfStopValues = { 1, 1.2f, 1.4f, 1.7f, 2, 2.4f, 2.8f, 3.3f, 4, 4.8f, 5.6f, 6.7f, 8,
			9.5f, 11, 13, 16, 19, 22, 27, 32, 38, 45, 54, 64, 76, 90, 110, 128, 160, 180, 220, 250, 320, 360 };
	
	// Full aperture stop guide from F1 to F360
	private static final float[] fullStopValues = { 1, 1.4f, 2, 2.8f, 4, 5.6f, 8, 11, 16, 22, 32, 45, 64, 90, 128, 180, 250, 360 };
	
	// Displayed format
	private final String format;
	private final float[] values;
	private final int mode;

	public ApertureWheelAdapter(final Context context, final String format, final int mode) {
		super(context);
		// Apply night theme
		if (MainActivity.applyNightTheme()) {
			this.setTextColor(ContextCompat.getColor(context, R.color.night_red));
		}

		this.format = format;
		this.mode = mode;

		// The bounds are looked up in the ExposureValues tables and the found indexes are then
		// applied to the local arrays. Both must list the same stops in the same order.
		final float maxValue = AppPreferences.getInstance().getApertureMaxValue(mode);
		final float minValue = AppPreferences.getInstance().getApertureMinValue(mode);

		float[] maxStopValues;
		float[] minStopValues;

		// Retrieve coarse/fine values to process user's stop selection
		switch (this.mode) {
		case 1:
			// Half stops
			maxStopValues = ExposureValues.maxAperturesType1;
			minStopValues = ExposureValues.minAperturesType1;

			break;
		case 2:
			// Full stops
			maxStopValues = ExposureValues.maxAperturesType2;
			minStopValues = ExposureValues.minAperturesType2;

			break;
		default:
			maxStopValues = ExposureValues.maxApertures;
			minStopValues = ExposureValues.minApertures;

			break;
		}

		// Find max stop value
		int startIndex = 0;
		for (int i = 0; i < maxStopValues.length; i++) {
			// A tolerance of 0.01 absorbs float rounding. If nothing matches, the index stays 0
			// and no stops are cut from the start.
			if (Math.abs(maxValue - maxStopValues[i]) < 0.01f) {
				// Values equal - found index of stop
				startIndex = i;
				break;
			}
		}

		// Find min stop value
		int endIndex = 0;
		// An unmatched minimum leaves the index at 0, which trims every stop but the first.
		for (int i = 0; i < minStopValues.length; i++) {
			if (Math.abs(minValue - minStopValues[i]) < 0.01f) {
				// Values equal - found index of stop
				endIndex = i;
				break;
			}
		}

		// Number of stops cut off at the end
		endIndex = minStopValues.length - endIndex - 1;
		// Example: with 18 minimum stops and a match at index 15, 18 - 15 - 1 = 2 stops are cut
		// from the end. With a start of 2 the wheel keeps 18 - 2 - 2 = 14 values. If the cuts
		// overlap, the size is negative and the constructor throws.
		switch (this.mode) {
		case 1:
			this.values = new float[halfStopValues.length - endIndex - startIndex];
			System.arraycopy(halfStopValues, startIndex, this.values, 0, this.values.length);

			break;
		case 2:
			this.values = new float[fullStopValues.length - endIndex - startIndex];
			System.arraycopy(fullStopValues, startIndex, this.values, 0, this.values.length);

			break;
		default:
			this.values = new float[fineStopValues.length - endIndex - startIndex];
			System.arraycopy(fineStopValues, startIndex, this.values, 0, this.values.length);

			break;
		}
	}

	@Override
	public int getItemsCount() {
		return this.values.length;
	}

	/**
	 * Returns the internal array, so changes made by a caller alter what the wheel displays.
	 */
	public float[] getValues() {
		return this.values;
	}

	@Override
	public CharSequence getItem(final int index) {
		String item = null;

		if (index >= 0 && index < this.getItemsCount()) {
			final float currentValue = this.values[index];
			// A null format falls back to Float.toString.
			item = this.format != null ? String.format(this.format, currentValue) : Float.toString(currentValue);
		}

		return item;
	}
}
