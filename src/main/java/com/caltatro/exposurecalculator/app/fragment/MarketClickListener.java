/*
 * Opens a market search intent from the about dialog, as a new document on Lollipop and later and
 * as a new task on older versions.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

class MarketClickListener implements DialogInterface.OnClickListener {
    final AboutDialogFragment fragment;

    MarketClickListener(AboutDialogFragment aboutDialogFragment) {
        fragment = aboutDialogFragment;
    }

    @Override
    public void onClick(DialogInterface di, int which) {

        Intent i = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.setData(Uri.parse("market://search?q=pub:\"Example Publisher\""));
        // Any failure to start the activity, such as no app handling the market scheme, is caught,
        // and the click then does nothing.
        try {
            fragment.startActivity(i);
        } catch (Exception e) {
        }
    }
}
