/*
 * Handles the About dialog's feedback button by opening an email chooser with a prefilled subject.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.caltatro.exposurecalculator.donate.R;

class FeedbackClickListener implements DialogInterface.OnClickListener {
    final AboutDialogFragment aboutDialogFragment;

    FeedbackClickListener(AboutDialogFragment aboutDialogFragment) {
        this.aboutDialogFragment = aboutDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = aboutDialogFragment.getActivity();
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps. The subject is
        // formatted with the same fixed version string as the About title.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_on, "2.3.1"));
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_email_feedback)));
    }
}
