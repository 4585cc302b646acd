/*
 * Shows the splash layout and, after SPLASH_MILLIS, checks two static flags shared with
 * AppOpenManager to decide whether this screen itself opens AccessGrantingActivity.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher screen. On the first start AppOpenManager shows the app-open ad here and, once it is
 * dismissed, opens AccessGrantingActivity. Without an ad the splash moves on by itself.
 */
public class SplashActivity extends AppCompatActivity {

    /** Set by AppOpenManager when the ad shown over this screen was dismissed. */
    public static boolean appOpenAdClosed = false;
    public static SplashActivity instance;
    /**
     * Delay in milliseconds before the timed check runs.
     */
    static final long SPLASH_MILLIS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Reset on every creation so that a dismissal from an earlier launch does not suppress the
        // timed move.
        appOpenAdClosed = false;
        ApplicationClass.currentActivityName = "SplashActivity";
        setContentView(R.layout.activity_splash);

        // An ad that is still on screen moves the app on when it is dismissed.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!appOpenAdClosed && !AppOpenManager.isShowingAd) {
                Intent intent = new Intent(this, AccessGrantingActivity.class);
                intent.putExtra("FROM_LAUNCH", "TRUE");
                startActivity(intent);
                // Finishing takes the splash off the back stack, so Back from the next screen does
                // not return here.
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
