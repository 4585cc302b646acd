/*
 * Robolectric tests of the app's start as a launcher performs it: launch() resolves the manifest's
 * launcher activity, and reached() follows the intent it starts into AccessGrantingActivity.
 * AppOpenManager observes the process-wide lifecycle, so every activity a test builds is kept in
 * opened and torn down by leaveTheApp(), and endTheProcess() detaches every AppOpenManager after
 * each test. AppOpenManager.splashAdShown is static, so each test sets it before its first launch.
 * Ad loading goes through posts to the main looper, so the tests idle the looper before checking.
 */
package com.talridex.deletedPhotoRecoverySD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash, and the app's start: the manifest's launcher activity, as a launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Controllers of every activity a test builds, in build order, so that leaveTheApp() can take
     * each one through pause, stop and destroy.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private Activity open(ActivityController<? extends Activity> screen) {
        opened.add(screen);
        return screen.get();
    }

    /**
     * Registers the lifecycle-process provider, asks the package manager for the launcher intent,
     * loads the class that intent names, and builds it with that intent through create, start and
     * resume.
     */
    private Activity launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Without this provider ProcessLifecycleOwner is never initialised, so the foreground and
        // background events an AppOpenManager observes would not be dispatched.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, pkg + ".lifecycle-process");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // With no launcher activity this throws a NullPointerException, and with a class that is
        // not an Activity, asSubclass throws a ClassCastException.
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return open(Robolectric.buildActivity(screen, launcher).setup());
    }

    /** Leaves the app, so that it comes to the foreground again on the next launch. */
    private void leaveTheApp() {
        // ProcessLifecycleOwner reports the app's stop only after a delay once the last activity
        // stops, so the looper runs for a full second; only then does the next launch count as a
        // return to the foreground.
        opened.forEach(screen -> screen.pause().stop().destroy());
        opened.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The process lifecycle outlives the test's app, so its ad manager stops watching it. */
    @After
    public void endTheProcess() {
        leaveTheApp();
        // Application keeps its registered ActivityLifecycleCallbacks in the private field
        // mActivityLifecycleCallbacks, which is read by reflection to find every AppOpenManager
        // still attached.
        ReflectionHelpers.<List<?>>getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks").stream()
                .filter(c -> c instanceof AppOpenManager)
                .forEach(c -> ProcessLifecycleOwner.get().getLifecycle().removeObserver((AppOpenManager) c));
    }

    /**
     * Takes the intent the given activity started and builds AccessGrantingActivity from it
     * whatever class that intent names, so callers still check the class; it then logs whether
     * that screen finishes itself at once. With no started intent, next is null and this throws.
     */
    private Intent reached(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity screen = open(Robolectric.buildActivity(AccessGrantingActivity.class, next).setup());
        System.out.println("Launcher activity " + from.getClass().getSimpleName() + " reached "
                + next.getComponent().getShortClassName() + (screen.isFinishing()
                ? ", which closes itself: the package check is in force" : ", which stays open"));
        return next;
    }

    @Test
    public void firstStartShowsTheAppOpenAdThenOpensAccessScreen() throws Exception {
        // False lets the splash show the app-open ad itself; the ad's load is posted to the main
        // looper, which the idle below runs.
        AppOpenManager.splashAdShown = false;
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idle();

        // A plain idle() runs only tasks already due, so the splash timer has not fired and this
        // intent came from the ad's path.
        Intent next = reached(splash);
        assertEquals(AccessGrantingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TRUE", next.getStringExtra("FROM_LAUNCH"));
        assertTrue(SplashActivity.appOpenAdClosed);
        assertTrue(splash.isFinishing());
        // The splash's own timer does not open the screen a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_MILLIS));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anAdShownOnALaterLaunchLeavesFromThatLaunchsSplash() throws Exception {
        // True keeps this first splash from showing the ad it loads, which leaves the ad for the
        // next return to the foreground.
        AppOpenManager.splashAdShown = true;
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        // Tearing everything down and waiting out the delayed stop puts the process in the
        // background, so the launch below is a return.
        leaveTheApp();

        // The ad loaded on the first launch was not shown there; coming back, the foreground hook
        // shows it over the new splash.
        Activity splash = launch();
        assertEquals(AccessGrantingActivity.class.getName(), reached(splash).getComponent().getClassName());
        // The splash that moved on is the new launch's, not the first one's, which leaveTheApp()
        // destroyed.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAnAdTheSplashMovesOnByItself() throws Exception {
        AppOpenManager.splashAdShown = true;
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idle();
        // One launch with the flag true shows no ad, so the splash is still open after the posted
        // work has run.
        assertFalse(splash.isFinishing());

        // Advancing the clock by SPLASH_MILLIS fires the splash's own timer, which starts the same
        // screen with the same FROM_LAUNCH extra as the ad path does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_MILLIS));
        Intent next = reached(splash);
        assertEquals(AccessGrantingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TRUE", next.getStringExtra("FROM_LAUNCH"));
        assertTrue(splash.isFinishing());
    }
}
