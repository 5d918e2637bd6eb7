/*
 * Builds a dialog that lays out the accent colors from resources as a grid of tinted circles, four
 * per row, and marks as selected the one whose index is stored in AppPreferences. Each circle
 * carries its array index as a tag and shares one click listener, which is given this fragment.
 * The host activity must implement Restartable; that reference is held from attach to detach, and
 * the dialog is widened on tablets.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.app.activity.Restartable;
import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.app.view.AccentColorView;
import com.caltatro.exposurecalculator.donate.R;

public class AccentColorDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that span.
     */
    Restartable restartListener;

    /**
     * This single instance is attached to every circle in the grid.
     */
    private final View.OnClickListener colorClickListener = new AccentColorClickListener(this);

    public static AccentColorDialogFragment newInstance() {
        return new AccentColorDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Resources resources = getResources();
        int[] accentColors = resources.getIntArray(R.array.accent_colors);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.accent_color);

        FragmentActivity activity = getActivity();

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        int margin = resources.getDimensionPixelSize(R.dimen.accent_color_vertical_margin);
        // Side padding is twice the margin only when MainActivity.needsDialogSidePadding() says
        // so. Top padding is always twice the margin and bottom padding once.
        int padding = MainActivity.needsDialogSidePadding() ? margin * 2 : 0;
        linearLayout.setPadding(padding, margin * 2, padding, margin);

        // Ceiling division by four: 10 colors give (10 + 3) / 4 = 3 rows, or 12 cells, and the
        // last two cells stay empty. 8 colors give exactly 2 rows.
        int rows = (accentColors.length + 3) / 4;

        int accentColorDimension = resources.getDimensionPixelSize(R.dimen.accent_color_circle_dimension);
        int accentColorMargin = resources.getDimensionPixelSize(R.dimen.accent_color_horizontal_margin);

        // Size and side margins of each color circle.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(accentColorDimension, accentColorDimension);
        // This same params object is reused for every circle added below.
        buttonLayoutParams.leftMargin = accentColorMargin;
        buttonLayoutParams.rightMargin = accentColorMargin;

        // Each row of circles: centered, with top and bottom margins
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.gravity = Gravity.CENTER;
        rowLayoutParams.topMargin = margin;
        rowLayoutParams.bottomMargin = margin;
        // Read once here. A stored index outside the array matches no circle, so none is marked
        // selected.
        int accentColorIndex = AppPreferences.getInstance().getColorIndex();

        for (int r = 0; r < rows; r++) {
            LinearLayout rowLinearLayout = new LinearLayout(activity);
            rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int c = 0; c < 4; c++) {
                View selectableItem = new AccentColorView(activity);
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.accent_color_circle);
                // Cells past the end of the array keep this zero and get no tint.
                int accentColor = 0;

                // Row-major position: row 2, column 1 gives index 9.
                int index = 4 * r + c;
                boolean validIndex = index < accentColors.length;
                if (validIndex) {
                    accentColor = accentColors[index];
                }

                if (validIndex) {
                    drawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);

                    // setBackground exists only from Jelly Bean on; older releases go through the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        selectableItem.setBackground(drawable);
                    } else {
                        //noinspection deprecation
                        selectableItem.setBackgroundDrawable(drawable);
                    }

                    // The tag holds the position in accent_colors, the same value compared with
                    // the stored color index just below.
                    selectableItem.setTag(index);
                    selectableItem.setOnClickListener(colorClickListener);
                    selectableItem.setSelected(accentColorIndex == index);
                } else {
                    // INVISIBLE rather than GONE keeps each empty cell's space. A short last row
                    // therefore stays as wide as a full row and lines up in columns instead of
                    // being centered on its own.
                    selectableItem.setVisibility(View.INVISIBLE);
                }
                rowLinearLayout.addView(selectableItem, buttonLayoutParams);
            }
            linearLayout.addView(rowLinearLayout, rowLayoutParams);
        }
        builder.setView(linearLayout);

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The support Fragment's onAttach(Context) also calls this overload when the host is an
        // activity, so the same check may run twice. Either overload throws if the host is not
        // Restartable.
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
        // Drops the activity reference so the fragment does not keep it after detaching.
        restartListener = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same tablet widening as in the other dialogs, done once super.onStart() has shown the
        // dialog.
        if (getResources().getBoolean(R.bool.isTablet)) {
            Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                int width = (int) getResources().getDimension(R.dimen.about_dialog_width);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

}
