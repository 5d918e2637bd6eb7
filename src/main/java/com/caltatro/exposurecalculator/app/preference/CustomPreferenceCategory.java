/*
 * Preference category header that keeps the standard constructors and binding and only enlarges
 * the title text.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class CustomPreferenceCategory extends PreferenceCategory {

    public CustomPreferenceCategory(Context context) {
        super(context);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The bound view must contain an android.R.id.title TextView; without one the next call
        // throws.
        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        // Scaled pixels, so the 20 follows the user's font scale setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }
}
