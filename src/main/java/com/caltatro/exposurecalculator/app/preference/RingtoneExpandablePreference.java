/*
 * Lets the user pick a notification sound from a preference row and shows the chosen sound's title
 * as the row's summary. getRingtoneUri() turns the stored string into a URI: it falls back to the
 * default notification URI when the string is unset or the stored URI cannot be opened, and
 * returns null for "silent". setRingtoneUri() keeps that URI and refreshes the summary only when
 * it changes. A click asks for external storage read permission when it is missing on Jelly Bean
 * or later, and otherwise opens the system picker with request code 200.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.donate.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

@SuppressWarnings("WeakerAccess")
public class RingtoneExpandablePreference extends BasePreference {

    /**
     * The URI last shown in the summary. It is null until setRingtoneUri() first runs, which makes
     * that first call always update the summary.
     */
    private Uri ringtoneUri;

    @SuppressWarnings("UnusedDeclaration")
    public RingtoneExpandablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Uri getRingtoneUri() {
        Context context = getContext();
        // Without read permission the stored choice is overwritten with "silent" on every read, so
        // the lookup below yields null and the summary shows silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            AppPreferences.getInstance().setRingtone("silent");
        }

        String ringtone = AppPreferences.getInstance().getRingtone();
        Uri fallbackRingtone;
        // null (never stored) maps to the default notification URI, "silent" maps to null, meaning
        // no sound, and any other string is parsed as a URI.
        if (ringtone == null) {
            fallbackRingtone = Settings.System.DEFAULT_NOTIFICATION_URI;
        } else if ("silent".equals(ringtone)) {
            fallbackRingtone = null;
        } else {
            fallbackRingtone = Uri.parse(ringtone);
            // Check that the stored URI can be opened
            if (fallbackRingtone != null && !Settings.System.DEFAULT_NOTIFICATION_URI.equals(fallbackRingtone)) {
                InputStream ringtoneInputStream = null;
                try {
                    // Opening the stream only tests that the URI can be reached, and nothing is
                    // read from it. A FileNotFoundException switches the result to the default
                    // notification URI, and the stream is closed in finally.
                    ringtoneInputStream = context.getContentResolver().openInputStream(fallbackRingtone);
                } catch (FileNotFoundException e) {
                    fallbackRingtone = Settings.System.DEFAULT_NOTIFICATION_URI;
                } finally {
                    try {
                        if (ringtoneInputStream != null) {
                            ringtoneInputStream.close();
                        }
                    } catch (IOException e) {
                        // Ignored
                    }
                }
            }
        }

        return fallbackRingtone;
    }

    public void launchRingtonePicker(Activity activity) {
        // Get the current ringtone
        Uri existingRingtone = getRingtoneUri();

        // Launch the ringtone picker
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // Passing the current URI preselects it in the picker, and a null URI with SHOW_SILENT
        // enabled preselects the silent entry.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingRingtone);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // The choice comes back through the activity's onActivityResult with request code 200, and
        // this class does not handle that result.
        activity.startActivityForResult(intent, 200);
    }

    /**
     * Skips all work when the URI equals the one already shown. A null argument while the field is
     * still null does update the summary, because the null field passes the first test.
     */
    public void setRingtoneUri(Uri ringtoneUri) {
        if (this.ringtoneUri == null || !this.ringtoneUri.equals(ringtoneUri)) {
            this.ringtoneUri = ringtoneUri;
            Context context = getContext();
            if (ringtoneUri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
                if (ringtone != null) {
                    setSummary(ringtone.getTitle(context));
                } else {
                    // ringtone is not accessible so set it to silent
                    AppPreferences.getInstance().setRingtone("silent");
                    setSummary(R.string.silent);
                }
            } else {
                setSummary(R.string.silent);
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        // Runs on every bind, so the summary is recomputed from storage each time the row is
        // drawn, which picks up a choice stored after the picker returns.
        super.onBindView(view);

        // Update the summary
        setRingtoneUri(getRingtoneUri());

        // In night theme the row's icon, when the layout has one, is replaced by the night
        // chevron.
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
        // Only an Activity can show the permission prompt or start the picker, so with any other
        // context a click does nothing.
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 100 identifies this permission request. The picker is not
                    // opened during this click, so a click after permission is granted opens it.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{READ_EXTERNAL_STORAGE}, 100);
                } else {
                    launchRingtonePicker((Activity) context);
                }
            } else {
                // Before Jelly Bean no permission check is made and the picker opens at once.
                launchRingtonePicker((Activity) context);
            }
        }
    }
}
