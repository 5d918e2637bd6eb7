/*
 * Shows a radio-button dialog that preselects the stored day/night mode, then hands that mode and
 * this fragment to ThemeCheckedListener. The host must implement Restartable, held from attach to
 * detach, and the dialog is widened on tablets.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caltatro.exposurecalculator.app.activity.Restartable;
import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.donate.R;

public class ThemeDialogFragment extends DialogFragment {

    Restartable restartListener;

    public static ThemeDialogFragment newInstance() {
        return new ThemeDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.pref_header_theme);

        View view = View.inflate(getActivity(), R.layout.theme_diallog_fragment, null);

        // Mode 1 checks night, 2 checks auto, and any other value checks day, the same mapping
        // SettingsFragment uses for its summary.
        int theme = AppPreferences.getInstance().getDayNightMode();
        switch (theme) {
            case 1:
                RadioButton radioButton = (RadioButton) view.findViewById(R.id.night);
                radioButton.setChecked(true);
                break;
            case 2:
                radioButton = (RadioButton) view.findViewById(R.id.auto);
                radioButton.setChecked(true);
                break;
            default:
                radioButton = (RadioButton) view.findViewById(R.id.day);
                radioButton.setChecked(true);
        }

        // The layout's root view must itself be a RadioGroup, or this cast throws.
        RadioGroup radioGroup = (RadioGroup) view;
        // The listener is attached after the initial check, so preselecting does not trigger it.
        // It receives the mode that was shown when the dialog opened.
        radioGroup.setOnCheckedChangeListener(new ThemeCheckedListener(this, theme));

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach(Context) may also call this overload when the host is an activity, so the check
        // can run twice.
        if (activity instanceof Restartable) {
            restartListener = (Restartable) activity;
        } else {
            throw new ClassCastException(activity + " must implement interface RestartListener");
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Restartable) {
            restartListener = (Restartable) context;
        } else {
            throw new ClassCastException(context + " must implement interface RestartListener");
        }
    }

    @Override
    public void onDetach() {
        // Releases the activity reference once detached.
        restartListener = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widens the dialog on tablets to the shared width once super.onStart() has shown it.
        if (getResources().getBoolean(R.bool.isTablet)) {
            Window window = getDialog().getWindow();
            if (window != null) {
                int width = (int) getResources().getDimension(R.dimen.about_dialog_width);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

}
