/*
 * Check box preference that recolors its title and summary under the night theme and, in that case
 * only, keeps the bound check box widget so onClick() can toggle it on top of the
 * CheckBoxPreference click handling.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.donate.R;

public class BaseCheckBoxPreference extends CheckBoxPreference {

    /**
     * Only assigned by a bind under the night theme.
     */
    private CompoundButton checkBox;

    public BaseCheckBoxPreference(Context context) {
        super(context);
    }

    public BaseCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (MainActivity.applyNightTheme()) {
            Context context = view.getContext();
            this.checkBox = (CompoundButton) view.findViewById(android.R.id.checkbox);
            ((TextView) view.findViewById(android.R.id.title)).setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.night_red));
            ((TextView) view.findViewById(android.R.id.summary)).setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.night_red_fab));
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        // Without a night-theme bind there is no widget reference and the click goes through
        // super.onClick() alone.
        if (this.checkBox != null) {
            this.checkBox.toggle();
        }
    }
}
