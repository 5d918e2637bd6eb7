/*
 * Shows a dialog with an original and a new aperture/shutter wheel pair and prints a filter
 * strength computed from the gap between their positions. The wheels are looked up, refreshed and
 * only then given a shared listener that receives this fragment. onStart shows a first result, and
 * dismissing saves all four wheels.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltatro.exposurecalculator.app.view.WheelView;
import com.caltatro.exposurecalculator.app.view.WheelViewListener;
import com.caltatro.exposurecalculator.donate.R;

/**
 * AlertDialog that is used to allow users to easily determine the strength of their ND filter
 */

public class NdCalibrationDialogFragment extends DialogFragment {

    /**
     * Set by findWheels; null until onCreateDialog has run.
     */
    private WheelView newShutterWheel;
    private WheelView newApertureWheel;
    private WheelView shutterWheel;
    private WheelView apertureWheel;
    private TextView filterResultView;

    /**
     * One instance is shared by all four wheels.
     */
    private final WheelViewListener wheelListener = new NdCalibrationWheelListener(this);

    public static NdCalibrationDialogFragment newInstance() {
        return new NdCalibrationDialogFragment();
    }

    private void refreshWheels() {
        apertureWheel.onPrefChanged();
        shutterWheel.onPrefChanged();
        newApertureWheel.onPrefChanged();
        newShutterWheel.onPrefChanged();
    }

    private void bindWheelListeners() {
        apertureWheel.setWheelListener(wheelListener);
        shutterWheel.setWheelListener(wheelListener);
        newApertureWheel.setWheelListener(wheelListener);
        newShutterWheel.setWheelListener(wheelListener);
    }

    private void saveWheelPositions() {
        apertureWheel.savePosition(0, 0);
        shutterWheel.savePosition(0, 0);
        newApertureWheel.savePosition(0, 0);
        newShutterWheel.savePosition(0, 0);
    }

    /**
     * Order matters: views must be found before the refresh, and listeners are bound after it, so
     * nothing the refresh triggers reaches wheelListener.
     */
    private void setupViews(View view) {
        findWheels(view);
        refreshWheels();
        bindWheelListeners();
    }

    private void findWheels(View view) {
        apertureWheel = (WheelView) view.findViewById(R.id.aperture_wheel);
        shutterWheel = (WheelView) view.findViewById(R.id.shutter_wheel);
        newApertureWheel = (WheelView) view.findViewById(R.id.new_aperture_wheel);
        newShutterWheel = (WheelView) view.findViewById(R.id.new_shutter_wheel);
        filterResultView = (TextView) view.findViewById(R.id.filter_result);
    }

    /**
     * Needs setupViews to have run, since it reads all four wheels and the result view.
     */
    void updateFilterResult() {
        int originalAperture = apertureWheel.getPosition();
        int originalShutter = shutterWheel.getPosition();
        int newAperture = newApertureWheel.getPosition();
        int newShutter = newShutterWheel.getPosition();

        // Sums the aperture and shutter gaps, each in wheel positions, with three positions to one
        // stop.
        int differenceInTenthOfF = originalAperture - newAperture;
        differenceInTenthOfF += (originalShutter - newShutter);

        boolean negative = differenceInTenthOfF < 0;

        // Java division truncates toward zero and the remainder uses the absolute value. So -4
        // gives -1 whole stop and 1 third, which is shown as "1" plus one third with a minus sign
        // added later; -2 gives 0 whole stops, a blank number and two thirds.
        int differenceInStops = differenceInTenthOfF / 3;
        int differenceInFractionalStops = Math.abs(differenceInTenthOfF) % 3;
        Resources resources = getResources();
        // The plural count uses the whole stops. When there are no whole stops but a fraction
        // exists, the number is left blank so only the fraction shows. The last argument is the
        // absolute difference divided by 10, so 7 gives 0.7.
        String result = resources.getQuantityString(R.plurals.nd_filter_result,
                Math.abs(differenceInStops),
                differenceInStops == 0 && differenceInFractionalStops != 0 ?
                        "" : String.valueOf(Math.abs(differenceInStops)),
                differenceInFractionalStops == 0 ? "" :
                        getString(differenceInFractionalStops == 1 ? R.string.one_third : R.string.two_thirds),
                Math.abs(differenceInTenthOfF) / 10f);
        // The sign is added once to the whole string, since every number passed above is an
        // absolute value.
        filterResultView.setText(negative ? "-" + result : result);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.dialog_fragment_nd_calibration, null);
        setupViews(view);

        return new AlertDialog.Builder(getActivity()).setTitle(R.string.nd_calibration)
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getResources().getBoolean(R.bool.isTablet)) {
            Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                int width = (int) getResources().getDimension(R.dimen.about_dialog_width);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // Fills in the result as soon as the dialog appears, before any wheel has moved. The
        // wheels already exist because onCreateDialog runs before onStart.
        updateFilterResult();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Saves all four wheels, so the next opening shows them where they were left.
        saveWheelPositions();
    }
}
