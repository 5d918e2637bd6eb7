/*
 * Shows an About alert whose title embeds a fixed version string, with an OK button, a neutral
 * button handled by MarketClickListener and a feedback button handled by FeedbackClickListener,
 * and widens it on tablets.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

import com.caltatro.exposurecalculator.donate.R;

public class AboutDialogFragment extends DialogFragment {

    public static AboutDialogFragment newInstance() {
        return new AboutDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.about_title, "2.3.1"));
        builder.setMessage(R.string.about_verbose);
        // A null listener on OK means that button only dismisses the dialog. Both other listeners
        // receive this fragment, and FeedbackClickListener looks up the activity only at click
        // time.
        builder.setPositiveButton(R.string.alert_dialog_ok, null).setNeutralButton(getString(R.string.apps), new MarketClickListener(this)).setNegativeButton(R.string.alert_dialog_feedback, new FeedbackClickListener(this));
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after super.onStart() has shown the dialog, so the window exists and the fixed
        // width sticks. On phones the default size is kept.
        if (getResources().getBoolean(R.bool.isTablet)) {
            Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                int width = (int) getResources().getDimension(R.dimen.about_dialog_width);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
