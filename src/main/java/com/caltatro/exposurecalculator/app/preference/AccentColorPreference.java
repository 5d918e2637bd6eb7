/*
 * Preference row that shows the current accent color as a tinted circle and opens
 * AccentColorDialogFragment on click. onBindView captures the swatch view and calls
 * updateColorView(), which reads the color index from AppPreferences, rebuilds the tinted drawable
 * only when that index changed, and sets it as the swatch background; under the night theme the
 * chevron icon is swapped as well.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.app.fragment.AccentColorDialogFragment;
import com.caltatro.exposurecalculator.donate.R;

public class AccentColorPreference extends BasePreference {

    /**
     * Index the cached drawable was tinted for; the constructor's -1 means no drawable built yet.
     */
    private int colorIndex;
    private final int[] accentColors;
    private Drawable colorDrawable;
    private View colorView;

    public AccentColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.colorIndex = -1;

        Resources resources = context.getResources();
        this.accentColors = resources.getIntArray(R.array.accent_colors);
    }

    private void updateColorView() {
        // Does nothing until onBindView has supplied the swatch view.
        if (this.colorView != null) {
            Context context = getContext();
            int currentIndex = AppPreferences.getInstance().getColorIndex();
            // Rebinding with an unchanged index reuses the drawable; a new index or the first call
            // builds and tints a fresh one.
            if (this.colorIndex != currentIndex || this.colorDrawable == null) {
                this.colorIndex = currentIndex;
                this.colorDrawable = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.accent_color_circle);
                // The stored index must lie within accent_colors, or this lookup throws.
                this.colorDrawable.setColorFilter(this.accentColors[currentIndex], PorterDuff.Mode.SRC_IN);
            }
            // setBackground exists from Jelly Bean on; older versions use the deprecated setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.colorView.setBackground(colorDrawable);
            } else {
                //noinspection deprecation
                this.colorView.setBackgroundDrawable(colorDrawable);
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.colorView = view.findViewById(R.id.accent_color);
        updateColorView();
        if (MainActivity.applyNightTheme()) {
            ImageView imageView = (ImageView) view.findViewById(android.R.id.icon);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.ic_chevron_right_night_24dp);
            }
        }
    }

    @Override
    public void onClick() {
        Context context = getContext();
        if (context instanceof Activity) {
            AccentColorDialogFragment dialogFragment = AccentColorDialogFragment.newInstance();
            // The cast needs an AppCompatActivity, not just any Activity, to reach the support
            // fragment manager.
            dialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(),
                    "accent_color_dialog_Fragment");
        }
    }
}
