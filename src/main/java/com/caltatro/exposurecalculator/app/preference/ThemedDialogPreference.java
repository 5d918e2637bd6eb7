/*
 * Base class for dialog preferences that restyle their row on every bind when
 * MainActivity.applyNightTheme() returns true. In that case the title is colored night_red and the
 * icon becomes the night chevron.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.donate.R;

abstract class ThemedDialogPreference extends DialogPreference {

    ThemedDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        if (MainActivity.applyNightTheme()) {
            Context context = view.getContext();

            TextView title = view.findViewById(android.R.id.title);
            // The title view is used without a null check, so the bound layout must contain
            // android.R.id.title.
            title.setTextColor(ContextCompat.getColor(context, R.color.night_red));

            setIcon(R.drawable.ic_chevron_right_night_24dp);
        }
    }
}
