package com.caltatro.exposurecalculator.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.donate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start example: opens the calculator as a user does (TimerService created and bound
 * as Android would), prints the result and saves a screenshot as target/screenshot.png.
 * Run it with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h820dp")
public class StartExample {

    @Test
    public void start() throws Exception {
        MainActivity activity = MainActivityTest.start().get();
        // result_label names what new_exposure shows.
        System.out.println(MainActivityTest.text(activity, R.id.result_label) + ": "
                + MainActivityTest.text(activity, R.id.new_exposure));

        // The qualifiers give the window a real size. createBitmap throws on a zero width or
        // height, and NATIVE graphics make draw produce real pixels.
        View window = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Relative to the working directory; fails if there is no target directory there.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
