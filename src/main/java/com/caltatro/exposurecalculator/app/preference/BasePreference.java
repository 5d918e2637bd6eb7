/*
 * Base for plain preferences whose only added behavior is coloring the title text night red after
 * the standard binding, when MainActivity reports the night theme.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.donate.R;

public abstract class BasePreference extends Preference {

    BasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Checked at every bind, so a theme change shows on the next rebind.
        if (MainActivity.applyNightTheme()) {
            ((TextView) view.findViewById(android.R.id.title)).setTextColor(android.support.v4.content.ContextCompat.getColor(view.getContext(), R.color.night_red));
        }
    }
}
