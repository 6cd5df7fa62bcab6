/*
 * Follows the real launch path: the intent that the splash activity starts, not one built by hand,
 * creates the main activity, so any extras the splash sets reach it. picture() renders each window
 * into a bitmap and writes it as a PNG; the NATIVE graphics mode is what makes Robolectric draw
 * real pixels into that bitmap.
 */
package com.dalritor.soundmeter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalritor.soundmeter.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start here, where Robolectric is the host: launches the launcher screen, follows it to
 * the main screen and writes a picture of each screen it opened under target/screens.
 * Run with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws IOException {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        picture(splash, "splash");
        Intent next = shadowOf(splash).getNextStartedActivity();
        picture(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "main");
    }

    static void picture(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at a fixed 480×800, so each picture has
        // that size whatever display Robolectric emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on first use and does nothing once it exists; if the
        // folder cannot be made, opening the stream throws FileNotFoundException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
