/*
 * Applies the accent colour picked in the dialog: the clicked swatch's Integer tag is saved as the
 * colour index, the restart listener is told, and the dialog closes.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.view.View;

import com.caltatro.exposurecalculator.app.preference.AppPreferences;

class AccentColorClickListener implements View.OnClickListener {
    final AccentColorDialogFragment fragment;

    AccentColorClickListener(AccentColorDialogFragment accentColorDialogFragment) {
        fragment = accentColorDialogFragment;
    }

    @Override
    public void onClick(View view) {
        // Each swatch must carry an Integer tag, since the tag is cast and unboxed here.
        AppPreferences.getInstance().setColorIndex((Integer) view.getTag());
        fragment.restartListener.onChanged();
        fragment.dismiss();
    }
}
