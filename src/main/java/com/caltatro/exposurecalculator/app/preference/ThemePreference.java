/*
 * A preference row that opens ThemeDialogFragment when clicked and, in night theme, shows the
 * night chevron as its icon.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.app.fragment.ThemeDialogFragment;
import com.caltatro.exposurecalculator.donate.R;

@SuppressWarnings("WeakerAccess")
public class ThemePreference extends BasePreference {

    @SuppressWarnings("UnusedDeclaration")
    public ThemePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Runs only when MainActivity.applyNightTheme() returns true, and otherwise the bound icon
        // is left as it is.
        if (MainActivity.applyNightTheme()) {
            ImageView imageView = view.findViewById(android.R.id.icon);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.ic_chevron_right_night_24dp);
            }
        }
    }

    @Override
    public void onClick() {
        Context context = getContext();
        // The check is for Activity but the cast below is to AppCompatActivity, so the host must
        // be an AppCompatActivity or the cast throws ClassCastException.
        if (context instanceof Activity) {
            ThemeDialogFragment.newInstance().show(((AppCompatActivity) context).getSupportFragmentManager(), "theme_dialog_Fragment");
        }
    }
}
