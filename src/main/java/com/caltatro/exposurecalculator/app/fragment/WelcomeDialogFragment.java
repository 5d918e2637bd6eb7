/*
 * Shows a one-button welcome dialog with its title and message taken from resources, widened to a
 * fixed width on tablets.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

import com.caltatro.exposurecalculator.donate.R;

public class WelcomeDialogFragment extends DialogFragment {

    public static WelcomeDialogFragment newInstance() {
        return new WelcomeDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.donate_welcome_dialog_title)
                .setMessage(R.string.donate_welcome_dialog_body)
                .setPositiveButton(R.string.alert_dialog_ok, null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // isTablet is a resource boolean, so the choice follows the device's resource qualifiers.
        // The layout call must follow super.onStart(), which shows the dialog and sets up its
        // window.
        if (getResources().getBoolean(R.bool.isTablet)) {
            Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                int width = (int) getResources().getDimension(R.dimen.about_dialog_width);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
