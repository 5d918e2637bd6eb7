package com.caltatro.exposurecalculator.app.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.app.wheel.ApertureWheelAdapter;
import com.caltatro.exposurecalculator.app.wheel.ExposureWheelAdapter;
import com.caltatro.exposurecalculator.app.wheel.IsoWheelAdapter;
import com.caltatro.exposurecalculator.app.wheel.PercentWheelAdapter;
import com.caltatro.exposurecalculator.app.wheel.ShutterWheelAdapter;
import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.donate.R;

/**
 * Custom combination view that includes a label (or button when needed), the lock button and the
 * wheel itself.
 */
public class WheelView extends LinearLayout {
	/**
	 * The type of wheel. It lets us know what types of values and resources we should load in this
	 * wheel.
	 */
	private int type;

	AbstractWheel wheel, slavedWheel;

	private TextView label;
	private Button button;
	private ImageButton lockButton;
	WheelViewListener listener;
	private int mode;
	private boolean lastCircular, lastFractional;
	private AppPreferences prefs;
	private boolean initialized;
	private final OnClickListener lockClickListener = new LockClickListener(this);
	private final OnClickListener buttonClickListener = new ButtonClickListener(this);
	private final OnWheelScrollListener scrollListener = new WheelScrollListener(this);

	public WheelView(Context context) {
		super(context, null);
		initViews(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context, attrs);
	}

	/**
	 * Save the current value to the preferences.
	 */
	@SuppressLint("SwitchIntDef")
	private void saveNdPosition(int wheelType, int oldMode, int newMode) {
		int pos;
		// A change between circular and linear ND scales is detected against the flags recorded by
		// the last loadWheel, not against the stored value.
		boolean isCircular = prefs.isNegativeNd(); // circular ND wheel
		if (isCircular != lastCircular) { // wheel type changed
			pos = wheel.getCurrentItem();
			int itemsCount = wheel.getViewAdapter().getItemsCount(); // current items count
			if (isCircular) { // was linear, now circular
				// Linear to circular moves the position by itemsCount - 1; for example 5 items
				// with position 2 gives 6. Results at or past 2 * itemsCount + 1 are reset to
				// itemsCount - 1.
				pos += itemsCount - 1;
				// let's keep it between current positions
				if (pos >= itemsCount * 2 + 1) {
					pos = itemsCount - 1;
				}
			} else { // was circular, now linear
				// Circular to linear moves back by half the item count and clamps at 0, so a
				// position on the negative half ends at the first linear item.
				pos -= itemsCount / 2;
				if (pos < 0) {
					pos = 0;
				}
			}
		} else {
			pos = wheel.getCurrentItem();
		}

		boolean isFractional = prefs.isFractionalNd(); // fractional ND
		if (isFractional != lastFractional) { // fractional ND changed
			// This scales by the current mode's positions per stop, 3 in mode 0 and 2 in mode 1;
			// mode 2 is left unchanged. Integer division truncates, so 7 becomes 2 in mode 0.
			switch (mode) {
				case 0:
					if (isFractional) {
						pos *= 3;
					} else {
						pos /= 3;
					}
					break;
				case 1:
					if (isFractional) {
						pos *= 2;
					} else {
						pos /= 2;
					}
					break;
				default:
					break;
			}
		}
		// A stops-mode change is converted only with fractional ND; the ratios match
		// convertPosition, for example 9 in mode 0 becomes 6 in mode 1.
		if (oldMode != newMode && isFractional) {
			switch (oldMode) {
				case 0:
					if (newMode == 1) {
						pos = pos * 2 / 3;
					} else {
						pos = pos / 3;
					}
					break;
				case 1:
					if (newMode == 0) {
						pos = pos * 3 / 2;
					} else {
						pos = pos / 2;
					}
					break;
				case 2:
					if (newMode == 1) {
						pos = pos * 2;
					} else {
						pos = pos * 3;
					}
					break;
				default:
					break;
			}
		}

		// Only types 6, 7 and 8 are stored; any other type leaves the computed position unsaved.
		switch (wheelType) {
			case 6:
				prefs.setNdFilter(pos);
				break;
			case 7:
				prefs.setNdFilter1(pos);
				break;
			case 8:
				prefs.setNdFilter2(pos);
				break;
			default:
				break;
		}
	}

	/**
	 * Load a wheel with items.
	 *
	 * @param mode      The stops mode used to build the values.
	 * @param goToLast  true if the saved position should be set later on the wheel's message queue,
	 *                  notifying the listener when it is ready; false to set it immediately.
	 */
	private void loadWheel(int mode, boolean goToLast) {
		// Each branch clamps the stored index to the new adapter's range, and a negative stored
		// value means nothing is saved yet and selects item 0.
		int pos = 0;  // Use 0 by default for most wheels
		switch (type) {
			case 0: // Aperture
			case 3: // Manual stack aperture
			case 10: // Switcher: Aperture
			case 12: // Calibration Activity: Aperture
				// Switcher and calibration aperture wheels always use mode 0, whatever stops mode
				// is passed.
				if (type == 10 || type == 12) {
					mode = 0;
				}
				ApertureWheelAdapter aperture_adapter =
						new ApertureWheelAdapter(getContext(), "%.1f", mode);
				aperture_adapter.setItemResource(
						R.layout.wheel_text_centered_dark_back);
				aperture_adapter.setItemTextResource(R.id.text);
				wheel.setViewAdapter(aperture_adapter);

				if (type == 0) {
					pos = prefs.getAperture();
				} else if (type == 3) {
					pos = prefs.getNewAperture();
				} else if (type == 10) {
					pos = prefs.getCalibrationCurrentAperture();
				} else {
					pos = prefs.getCalibrationNewAperture();
				}

				if (pos >= 0) { // saved pref
					int max = aperture_adapter.getItemsCount();
					// Aperture and ND clamp with max - 1 while the other wheels clamp with max;
					// the result is the same, the last item.
					if (pos >= max - 1) {
						pos = max - 1;
					}
				} else { // default value
					pos = 0;
				}
				break;
			case 1: // Shutter speed
			case 4: // Manual stack shutter speed
			case 11: // Switcher: Shutter speed
			case 13: // Calibration Activity: Shutter speed
				ShutterWheelAdapter shutter_adapter;
				if (type == 11 || type == 13) {
					shutter_adapter = new ShutterWheelAdapter(getContext());
				} else {
					shutter_adapter = new ShutterWheelAdapter(getContext(), mode);
				}
				shutter_adapter.setItemResource(
						R.layout.wheel_text_centered_dark_back);
				shutter_adapter.setItemTextResource(R.id.text);
				wheel.setViewAdapter(shutter_adapter);

				if (type == 1) {
					pos = prefs.getShutter();
				} else if (type == 4) {
					pos = prefs.getNewShutter();
				} else if (type == 11) {
					pos = prefs.getCalibrationCurrentShutter();
				} else {
					pos = prefs.getCalibrationNewShutter();
				}

				if (pos >= 0) { // saved pref
					int max = shutter_adapter.getItemsCount();
					if (pos >= max) {
						pos = max - 1;
					}
				} else { // default value
					pos = 0;
				}

				// Scroll listeners are added again on each load, and updateViews adds one more; a
				// listener instance added twice may be called twice per scroll.
				wheel.addScrollingListener(scrollListener);
				break;
			case 2: // ISO
			case 5: // Manual stack ISO
				IsoWheelAdapter iso_adapter = new IsoWheelAdapter(getContext(), mode);
				iso_adapter.setItemResource(
						R.layout.wheel_text_centered_dark_back);
				iso_adapter.setItemTextResource(R.id.text);
				wheel.setViewAdapter(iso_adapter);

				if (type == 2) {
					pos = prefs.getIso();
				} else {
					pos = prefs.getNewIso();
				}

				if (pos >= 0) { // saved pref
					int max = iso_adapter.getItemsCount();
					if (pos >= max) {
						pos = max - 1;
					}
				} else { // default value
					pos = 0;
				}
				wheel.addScrollingListener(scrollListener);
				break;
			case 6: // Neutral Density filter
			case 7: // Neutral Density filter 1
			case 8: // Neutral Density filter 2
				// The ND scale runs to the preferred maximum plus 3; with maximum 10 the scale
				// value is 13.
				int val_nd = prefs.getNdMaxValue() + 3;
				lastCircular = prefs.isNegativeNd();  // circular ND wheel
				lastFractional = prefs.isFractionalNd();  // fractional ND
				ExposureWheelAdapter nd_adapter =
						new ExposureWheelAdapter(getContext(), mode,
								AppPreferences.getInstance().getNdFilterMode(), val_nd, lastCircular,
								lastFractional && mode != 2);
				nd_adapter.setItemResource(
						R.layout.wheel_text_centered_dark_back);
				nd_adapter.setItemTextResource(R.id.text);

				wheel.setViewAdapter(nd_adapter);

				if (type == 6) {
					pos = prefs.getNdFilter();
				} else if (type == 7) {
					pos = prefs.getNdFilter1();
				} else {
					pos = prefs.getNdFilter2();
				}

				// with fractional ND the scale is multiplied by the positions per stop
				int m = lastFractional ? mode == 0 ? 3 : mode == 1 ? 2 : 1 : 1;

				// On the circular scale a negative saved value goes to the middle, val_nd * m;
				// with val_nd 13 and m 2 that is 26, and the upper limit is 53.
				if (lastCircular) { // circular wheel

					//if value beyond full circle...
					if (pos > val_nd * m * 2 + 1) {
						pos = val_nd * m * 2 + 1;
					} else if (pos < 0) {
						pos = val_nd * m;
					}
				} else {
					//if value beyond linear scale
					if (pos > val_nd * m) {
						pos = val_nd * m;
					} else if (pos < 0) {
						pos = 0;
					}
				}

				if (pos >= 0) { // saved pref
					int max = nd_adapter.getItemsCount();
					if (pos >= max - 1) {
						pos = max - 1;
					}
				} else { // default value
					pos = 0;
				}

				wheel.addScrollingListener(scrollListener);
				break;

			case 9: // Exposure compensation
				PercentWheelAdapter percent_adapter = new PercentWheelAdapter(getContext());
				percent_adapter.setItemResource(
						R.layout.wheel_text_centered_dark_back);
				percent_adapter.setItemTextResource(R.id.text);
				wheel.setViewAdapter(percent_adapter);
				pos = prefs.getReciprocity();

				if (pos >= 0) { // saved pref
					int max = percent_adapter.getItemsCount();
					if (pos >= max) {
						pos = max - 1;
					}
				} else { // default value
					pos = 0;
				}
				wheel.addScrollingListener(scrollListener);
				break;

			default:
				break;
		}
		// An immediate set skips onWheelReady; only the posted path notifies the listener.
		if (!goToLast) {
			wheel.setCurrentItem(pos);
			if (slavedWheel != null) {
				slavedWheel.setCurrentItem(pos);
			}
			return;
		}

		// Posting runs the set after the current message, once the wheel has laid out its new
		// adapter; PositionRunnable calls the listener without a null check.
		wheel.post(new PositionRunnable(this, pos));
	}

	/**
	 * The type attribute must be read before updateViews, because labels and lock bits depend on
	 * it; without attributes the type is 0, Aperture.
	 */
	private void initViews(Context context, AttributeSet attrs) {
		type = 0;
		if (attrs != null) {
			TypedArray a =
					context.getTheme().obtainStyledAttributes(attrs, R.styleable.WheelView, 0, 0);
			try {
				type = a.getInt(R.styleable.WheelView_wheelType, 0);
			} finally {
				a.recycle();
			}
		}

		inflate(context, R.layout.wheel_layout, this);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		prefs = AppPreferences.getInstance();

		label = (TextView) findViewById(R.id.wheel_label);
		button = (Button) findViewById(R.id.wheel_button);
		wheel = (AbstractWheel) findViewById(R.id.wheel);
		lockButton = (ImageButton) findViewById(R.id.lock);

		updateViews();
	}

	private void reloadFromPrefs(boolean always) {
		loadWheel(prefs.getStops(), always); //  loadwheel based on the saved mode
	}

	/**
	 * Convert a position from the current mode to a new mode. Neutral density filters, exposure
	 * compensations and the calibration wheels do not get converted.
	 *
	 * @param new_mode The new mode.
	 * @param prev_pos The position in the current mode
	 */
	private void convertPosition(int new_mode, int prev_pos) {
		int pos = prev_pos;

		switch (type) {
			case 0: // Aperture
			case 1: // Shutter speed
			case 2: // ISO
			case 3: // Manual stack aperture
			case 4: // Manual stack shutter speed
			case 5: // Manual stack ISO
				// The mode value is still the old mode here, since onPrefChanged updates it only
				// after this call. For example 6 in mode 0 becomes 4 in mode 1 or 2 in mode 2.
				switch (mode) {
					case 0:
						if (new_mode == 1) {
							pos = pos * 2 / 3;
						} else {
							pos = pos / 3;
						}
						break;
					case 1:
						if (new_mode == 0) {
							pos = pos * 3 / 2;
						} else {
							pos = pos / 2;
						}
						break;
					case 2:
						if (new_mode == 0) {
							pos = pos * 3;
						} else {
							pos = pos * 2;
						}
						break;
					default:
						break;
				}
				break;
			case 6: // Neutral Density filter
			case 7: // Neutral Density filter 1
			case 8: // Neutral Density filter 2
				//fall-through: do not convert ND filters
			case 9: // Exposure compensation
			case 10: // Switcher: Aperture
			case 11: // Switcher: Shutter speed
			case 12: // Calibration Activity: Aperture
			case 13: // Calibration Activity: Shutter speed
				// These wheels keep the position loadWheel set, because their scales are not
				// converted here.
				return;
			default:
				break;
		}

		wheel.setCurrentItem(pos);
	}


	private void updateViews() {
		boolean locksEnabled = refreshLockState();

		button.setOnClickListener(buttonClickListener);
		wheel.setNightMode(MainActivity.applyNightTheme());

		int locks = prefs.getLockStatus();
		boolean isLocked = false;
		switch (type) {
			case 0: // Wheel 0 with Aperture
				// Each wheel type has its own bit in the lock status: 1, 2 and 4 for the main
				// wheels, 8 for ND, 0x10 to 0x40 for the manual stack, 0x80 and 0x100 for the
				// extra ND wheels and 0x200 for compensation.
				isLocked = ((locks & 1) != 0);
				label.setText(R.string.aperture); // Initialize wheel
				button.setVisibility(View.GONE);
				break;
			case 1: // Wheel 1 with Shutter Speed
				isLocked = ((locks & 2) != 0);
				label.setText(R.string.shutter); // Initialize wheel
				button.setVisibility(View.GONE);
				break;
			case 2: // Wheel 2 with ISO
				isLocked = ((locks & 4) != 0);
				label.setText(R.string.iso); // Initialize wheel
				button.setVisibility(View.GONE);
				break;
			case 3: // Wheel 0 with Manual Stack Aperture
				isLocked =
						((locks & 0x10) != 0);
				button.setText(R.string.aperture); // Initialize wheel
				label.setVisibility(View.GONE);
				break;
			case 4: // Wheel 1 with Manual Stack Shutter Speed
				isLocked =
						((locks & 0x20) != 0);
				button.setText(R.string.shutter); // Initialize wheel
				label.setVisibility(View.GONE);
				break;
			case 5: // Wheel 2 with Manual Stack ISO
				isLocked =
						((locks & 0x40) != 0);
				button.setText(R.string.iso); // Initialize wheel
				label.setVisibility(View.GONE);
				break;
			case 6: // Neutral Density filter wheel
				isLocked = ((locks & 8) != 0);
				button.setText(R.string.neutral_density); // Initialize wheel
				label.setVisibility(View.GONE);
				break;
			case 7: // Neutral Density filter wheel 1
				isLocked = ((locks & 0x80) != 0);
				button.setText(R.string.neutral_density); // Initialize wheel
				label.setVisibility(View.GONE);
				break;
			case 8: // Neutral Density filter wheel 2
				isLocked = ((locks & 0x100) != 0);
				button.setText(R.string.neutral_density); // Initialize wheel
				label.setVisibility(View.GONE);
				break;
			case 9: // Exposure Compensation
				isLocked =
						((locks & 0x200) != 0);
				label.setText(R.string.compensation); // Initialize wheel
				label.setGravity(Gravity.CENTER);
				button.setVisibility(View.GONE);
				break;
			case 10: // Wheel with Aperture
			case 12: // Wheel with Aperture
				label.setText(R.string.aperture); // Initialize wheel
				button.setVisibility(View.GONE);
				break;
			case 11: // Wheel with Shutter Speed
			case 13: // Wheel with Shutter Speed
				label.setText(R.string.shutter); // Initialize wheel
				button.setVisibility(View.GONE);
				break;
			default:
				break;
		}

		// A wheel is disabled only when wheel locks are turned on and its own bit is set.
		wheel.setEnabled(!locksEnabled || !isLocked);

		wheel.addScrollingListener(scrollListener);
		lockButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
		if (!locksEnabled) {
			return;
		}

		if (isLocked) {
			lockButton.setImageResource(R.drawable.ic_lock_18dp);
			if (MainActivity.applyNightTheme()) {
				lockButton.setColorFilter(
						ContextCompat.getColor(this.getContext(), R.color.night_red),
						PorterDuff.Mode.SRC_IN);
			}
		} else {
			lockButton.setImageResource(R.drawable.ic_lock_open_grey_18dp);
			if (!MainActivity.applyNightTheme()) {
				lockButton.clearColorFilter();
			} else {
				lockButton.setColorFilter(
						ContextCompat.getColor(this.getContext(), R.color.night_red),
						PorterDuff.Mode.SRC_IN);
			}
		}
	}


	/**
	 * Get the current position.
	 *
	 * @return  the current position
	 * @see #wheel
	 */
	public int getPosition() {
		return wheel.getCurrentItem();
	}

	/**
	 * Save current value to shared preferences.
	 */
	public void savePosition(int prev_mode, int new_mode) {
		switch (type) {
			case 0: // Wheel 0
				prefs.setAperture(wheel.getCurrentItem());
				break;
			case 1: // Wheel 1
				prefs.setShutter(wheel.getCurrentItem());
				break;
			case 2: // Wheel 2
				prefs.setIso(wheel.getCurrentItem());
				break;
			case 3: // Wheel 0
				prefs.setNewAperture(wheel.getCurrentItem());
				break;
			case 4: // Wheel 1
				prefs.setNewShutter(wheel.getCurrentItem());
				break;
			case 5: // Wheel 2
				prefs.setNewIso(wheel.getCurrentItem());
				break;
			case 6: // Neutral Density filter 0
			case 7: // Neutral Density filter 1
			case 8: // Neutral Density filter 2
				// ND wheels go through saveNdPosition, which also converts the position between ND
				// scales before storing it.
				saveNdPosition(type, prev_mode, new_mode);
				break;
			case 9: // Exposure Compensation
				prefs.setReciprocity(wheel.getCurrentItem());
				break;
			case 10: // Aperture
				prefs.setCalibrationCurrentAperture(wheel.getCurrentItem());
				break;
			case 11: // Shutter Speed
				prefs.setCalibrationCurrentShutter(wheel.getCurrentItem());
				break;
			case 12: // Aperture
				prefs.setCalibrationNewAperture(wheel.getCurrentItem());
				break;
			case 13: // Shutter Speed
				prefs.setCalibrationNewShutter(wheel.getCurrentItem());
				break;
			default:
				break;
		}
	}

	// Shows the lock button when locksEnabled is true, with the closed lock icon when
	// locked is true and the open lock icon otherwise
	void updateLockButton(boolean locksEnabled, boolean locked) {
		if (locksEnabled) {
			this.lockButton.setVisibility(View.VISIBLE);
			if (locked) {
				this.lockButton.setImageResource(R.drawable.ic_lock_18dp);
				if (MainActivity.applyNightTheme()) {
					this.lockButton.setColorFilter(
							ContextCompat
									.getColor(this.getContext(), R.color.night_red), PorterDuff.Mode.SRC_IN);
				}
			} else {
				this.lockButton.setImageResource(R.drawable.ic_lock_open_grey_18dp);
				if (!MainActivity.applyNightTheme()) {
					this.lockButton.clearColorFilter();
				} else {
					this.lockButton.setColorFilter(
							ContextCompat
									.getColor(this.getContext(), R.color.night_red), PorterDuff.Mode.SRC_IN);
				}
			}
		} else {
			this.lockButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Get all values of the current wheel.
	 *
	 * @return  a String[] containing all values of the current wheel in the current mode, or null
	 * @see WheelView
	 */
	@SuppressLint("SwitchIntDef")
	public String[] getValues() {
		String[] vals = null;

		switch (type) {
			case 0: // Wheel 0
			case 10: // Switcher
			case 12: // Calibration activity
				@SuppressWarnings("ConstantConditions") float[] val_float_aperture =
						((ApertureWheelAdapter) wheel.getViewAdapter()).getValues();
				vals = new String[val_float_aperture.length];
				for (int i = 0; i < val_float_aperture.length; i++) {
					vals[i] = String.valueOf(val_float_aperture[i]);
				}
				break;
			case 1: // Wheel 1
			case 11: // Switcher
			case 13: // Calibration activity
				//noinspection ConstantConditions
				vals = ((ShutterWheelAdapter) wheel.getViewAdapter()).getValues();
				break;
			case 2: // Wheel 2
				//noinspection ConstantConditions
				vals = ((IsoWheelAdapter) wheel.getViewAdapter()).getValues();
				break;
			default:
				break;
		}

		return vals;
	}

	/**
	 * Get the wheel that the current view contains.
	 *
	 * @return  the AbstractWheel defined in the layout associated
	 */
	public AbstractWheel getWheel() {
		return wheel;
	}

	public int getType() {
		return type;
	}

	/**
	 * Returns whether wheel locks are turned on; types 10 to 13 have no lock bit and never lock.
	 */
	public boolean refreshLockState() {
		boolean locksEnabled = prefs.isWheelLocks();
		lockButton.setVisibility(locksEnabled ? View.VISIBLE : View.GONE);
		lockButton.setOnClickListener(lockClickListener);

		int locks = prefs.getLockStatus();
		boolean isLocked = false;
		switch (type) {
			case 0: // Wheel 0 with Aperture
				isLocked = ((locks & 1) != 0);
				break;
			case 1: // Wheel 1 with Shutter Speed
				isLocked = ((locks & 2) != 0);
				break;
			case 2: // Wheel 2 with ISO
				isLocked = ((locks & 4) != 0);
				break;
			case 3: // Wheel 0 with Manual Stack Aperture
				isLocked =
						((locks & 0x10) != 0);
				break;
			case 4: // Wheel 1 with Manual Stack Shutter Speed
				isLocked =
						((locks & 0x20) != 0);
				break;
			case 5: // Wheel 2 with Manual Stack ISO
				isLocked =
						((locks & 0x40) != 0);
				break;
			case 6: // Neutral Density filter wheel
				isLocked = ((locks & 8) != 0);
				break;
			case 7: // Neutral Density filter wheel 1
				isLocked = ((locks & 0x80) != 0);
				break;
			case 8: // Neutral Density filter wheel 2
				isLocked = ((locks & 0x100) != 0);
				break;
			case 9: // Exposure Compensation
				isLocked =
						((locks & 0x200) != 0);
				break;
			case 10: // Wheel with Aperture
			case 11: // Wheel with Shutter Speed
			case 12: // Wheel with Aperture
			case 13: // Wheel with Shutter Speed
			default:
				break;
		}

		wheel.setEnabled(!locksEnabled || !isLocked);
		lockButton.setVisibility(!isLocked ? View.GONE : View.VISIBLE);
		updateLockButton(locksEnabled, isLocked);
		return locksEnabled;
	}

	/**
	 * Reload from preferences when they have changed (which is the right time to update)
	 * so that pref changes can take effect immediately.
	 */
	public void onPrefChanged() {
		int stops = prefs.getStops();
		// The first call loads with the posted position and notifies onWheelReady; later calls act
		// only when the stops mode changes.
		if (!initialized) { // Load wheels at first run
			reloadFromPrefs(true);
			mode = stops;
			initialized = true;
		} else if (stops != mode) {
			// the mode changed: save the position, reload the wheel and convert the position
			savePosition(mode, stops);
			int pos = wheel.getCurrentItem();
			reloadFromPrefs(false);
			convertPosition(stops, pos);
			mode = stops;
		}
	}

	public void setButtonEnabled(boolean enabled) {
		button.setEnabled(enabled);
	}

	/**
	 * The slaved wheel is set to the current item at once and then follows every position change
	 * this view makes, except a step-size conversion, which the slaved wheel makes for itself.
	 */
	public void setSlavedWheel(AbstractWheel slavedWheel) {
		this.slavedWheel = slavedWheel;
		if (this.slavedWheel != null) {
			this.slavedWheel.setCurrentItem(wheel.getCurrentItem());
		}
	}

	public void setWheelListener(WheelViewListener listener) {
		this.listener = listener;
	}
}
