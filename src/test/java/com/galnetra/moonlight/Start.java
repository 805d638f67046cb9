/*
 * Walks the app as a user would see it: each pass builds the activity that the current intent
 * resolves to, renders its window into a bitmap, lets a simulated second pass and then follows
 * whatever intent the app started meanwhile.
 */
package com.galnetra.moonlight;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * The start: runs Moonlight in Robolectric from the launcher activity that the manifest names, lets each
 * screen lead to the next as the app does, and saves a PNG of each under target/. Run it with
 * {@code mvn test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's camera, whose id MainActivity takes for the torch.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Animations off, as a device may set them, so that the splash's spinner draws its still frame.
        ValueAnimator.setDurationScale(0);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The walk ends once a screen has started no activity by the end of its second.
        while (intent != null) {
            String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            // setup takes the activity through resume and visibility, so its decor view is laid
            // out and has a size to draw.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            View screen = activity.getWindow().getDecorView();
            // A window with zero width or height would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // getLocalClassName drops the package, giving for example target/Splash.png; the path
            // is relative to the working directory, and the folder must already exist.
            try (OutputStream out = new FileOutputStream("target/" + activity.getLocalClassName() + ".png")) {
                // PNG is lossless, so the quality of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/" + activity.getLocalClassName() + ".png");
            // A second passes, in which the stand-in's interstitial loads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Only the first started intent is followed; any later ones stay queued.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }
}
