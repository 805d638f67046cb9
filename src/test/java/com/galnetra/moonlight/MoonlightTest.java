/*
 * Robolectric tests that start the app from its manifest's launcher and follow it through the
 * splash, the stub interstitial and MainActivity, whose toggle drives the torch. The helpers
 * chain: launcher resolves the launch intent through build, adLoads moves the paused main looper's
 * clock so the stub's delayed load runs, and onlyStartedMain takes the single started intent and
 * builds it, so mainThroughAd returns a fully set-up MainActivity. Before each test, addCamera
 * registers camera "0" on the fresh application.
 */
package com.galnetra.moonlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ProgressBar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoonlightTest {

    /**
     * JUnit makes a new instance for each test, so this is the application Robolectric prepared
     * for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void addCamera() {
        // ShadowCameraManager knows no cameras until one is added; the torch tests read torch mode
        // under this id "0".
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    /** Builds the activity that an intent resolves to in the manifest, as the system would start it. */
    private ActivityController<? extends Activity> build(Intent intent) throws Exception {
        // The class name comes from the manifest entry that the intent matches; if nothing
        // matches, resolveActivity gives null and the test fails here.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Passing the intent makes it what the activity reads from getIntent().
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
    }

    private ActivityController<? extends Activity> launcher() throws Exception {
        // getLaunchIntentForPackage targets the activity the manifest marks as MAIN and LAUNCHER.
        return build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static void idle() {
        // Runs only the tasks already due, without moving the looper's clock, so the stub's load,
        // delayed by 1000 ms, stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the second pass in which the stand-in's interstitial loads, and runs what it posts. */
    private static void adLoads() {
        // Moving the clock 1 s reaches the stub's 1000 ms load, and tasks posted meanwhile for no
        // later time, such as the stub's close, run in the same call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Checks that the splash has finished after starting just one activity, and starts that one. */
    private MainActivity onlyStartedMain(Activity splash) throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Started intents are popped in order, so a null on the second read proves exactly one
        // start.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        return (MainActivity) build(next).setup().get();
    }

    private MainActivity mainThroughAd() throws Exception {
        Activity splash = launcher().setup().get();
        adLoads();
        return onlyStartedMain(splash);
    }

    private static void click(MainActivity main) {
        main.findViewById(R.id.toggleButton1).performClick();
    }

    @Test
    public void launcherOpensFullScreenSplashThatRequestsAnInterstitial() throws Exception {
        Splash splash = (Splash) launcher().create().get();
        // The flag must be set on the splash window itself; a missing bit makes the AND zero.
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(splash.findViewById(R.id.mprogres) instanceof ProgressBar);
        assertNotNull(splash.interstitialAd);
        // This test never lets the splash move on, so its timer is stopped here.
        splash.timer.cancel();
    }

    @Test
    public void adLoadedInTimeIsShownAndItsCloseOpensMainOnce() throws Exception {
        mainThroughAd();
        // The timer runs on real time: wait it out, then run anything it posted.
        Thread.sleep(5500);
        idle();
        // A null here means the timer's late firing started no second Main after the ad's close
        // had already started one.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noAdInTimeOpensMainOnceByTimerAndTheLateAdIsNotShown() throws Exception {
        // The timer runs on real time, while the ad loads only when the test lets a second pass.
        Splash splash = (Splash) launcher().create().get();
        Thread.sleep(4000);
        idle();
        // After 4 s the timer must still be waiting.
        assertFalse(splash.timerFired);
        Thread.sleep(1500);
        idle();
        // The ad may load only after 5.5 s in all, so the one start that onlyStartedMain accepts
        // must be the timer's, and the late ad must add none.
        adLoads();
        onlyStartedMain(splash);
    }

    @Test
    public void mainScreenRequestsBannerAndShowsTheToggle() throws Exception {
        MainActivity main = mainThroughAd();
        // The field must be the very view inflated under that id.
        assertSame(main.adView, main.findViewById(R.id.adView));
        assertNotNull(main.adRequest);
        assertTrue(main.findViewById(R.id.toggleButton1).isShown());
    }

    @Test
    public void torchFromApi23FollowsTheToggleOnTheFirstCamera() throws Exception {
        MainActivity main = mainThroughAd();
        ShadowCameraManager cameras = shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE));
        click(main);
        // Clicks alternate on and off; the third proves the torch turns on again after being
        // turned off.
        assertTrue(cameras.getTorchMode("0"));
        click(main);
        assertFalse(cameras.getTorchMode("0"));
        click(main);
        assertTrue(cameras.getTorchMode("0"));
    }

    @Test
    public void torchBelowApi23OpensAFreshCameraEachTimeAndReleasesIt() throws Exception {
        MainActivity main = mainThroughAd();
        int sdk = Build.VERSION.SDK_INT;
        // Faking API 22 sends the click down the old Camera path; finally restores the real value
        // so a failing assertion can't leak it into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            click(main);
            // mCamera is static, so it is read from the class, not from main.
            Camera first = MainActivity.mCamera;
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, first.getParameters().getFlashMode());
            assertTrue(shadowOf(first).isPreviewing());
            click(main);
            assertEquals(Camera.Parameters.FLASH_MODE_OFF, first.getParameters().getFlashMode());
            assertFalse(shadowOf(first).isPreviewing());
            assertTrue(shadowOf(first).isReleased());
            // Turning off must stop the preview, release the camera and clear the field, so the
            // next click opens a new Camera.
            assertNull(MainActivity.mCamera);
            click(main);
            assertNotSame(first, MainActivity.mCamera);
            assertTrue(shadowOf(MainActivity.mCamera).isPreviewing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void backFromMainLeavesTheAppWithTheSplashGone() throws Exception {
        MainActivity main = mainThroughAd();
        // The splash already finished when Main started, as onlyStartedMain checks, so finishing
        // Main leaves no screen of the app.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
