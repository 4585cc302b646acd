/*
 * Drives the AppOpenManager that the application registers as an activity lifecycle callback,
 * fetched by reflection from the Application's callback list. Setup installs the process lifecycle
 * initializer so that foreground and background events reach the manager, then starts
 * FirstActivity. Tests inspect the private appOpenAd field and the static isShowingAd flag.
 */
package com.talridex.deletedPhotoRecoverySD;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The app-open ad manager that ApplicationClass creates, driven by the process lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    private AppOpenManager manager;
    private ActivityController<FirstActivity> screen;

    @Before
    public void startTheAppsFirstScreen() {
        Application app = RuntimeEnvironment.getApplication();
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        manager = (AppOpenManager) callbacks.stream().filter(c -> c instanceof AppOpenManager).findFirst().get();
        // Registers the initializer that would normally run at app start, so process lifecycle
        // events are dispatched under Robolectric.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        screen = Robolectric.buildActivity(FirstActivity.class).setup();
    }

    @After
    public void leaveTheApp() {
        screen.pause().stop().destroy();
        // Idling for a second lets the delayed process-level stop be dispatched before the next
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void appStartLoadsAnAdWhenTheProcessComesToTheForeground() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isAdAvailable());
    }

    @Test
    public void returningShowsTheLoadedAdOnceAndLoadsTheNext() {
        shadowOf(Looper.getMainLooper()).idle();
        Object loaded = ReflectionHelpers.getField(manager, "appOpenAd");
        assertNotNull(loaded);
        screen.pause().stop();
        // The process-level stop is posted with a delay, so a second of idle time moves the app to
        // the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // While another ad is on screen the loaded one is kept, not shown.
        AppOpenManager.isShowingAd = true;
        // Calling onStart directly simulates a return to the foreground without starting an
        // activity.
        manager.onStart();
        assertSame(loaded, ReflectionHelpers.getField(manager, "appOpenAd"));
        // isShowingAd is static and must be cleared, or the real return below and later tests
        // would see an ad as still showing.
        AppOpenManager.isShowingAd = false;

        screen.start();
        shadowOf(Looper.getMainLooper()).idle();
        Object next = ReflectionHelpers.getField(manager, "appOpenAd");
        assertNotNull(next);
        assertNotSame("the loaded ad was shown and a new one loaded after it closed", loaded, next);
        assertFalse(AppOpenManager.isShowingAd);
    }
}
