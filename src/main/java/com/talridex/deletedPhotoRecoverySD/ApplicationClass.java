/*
 * Sets up the process at start: calls v4.d_2.d with this application, makes a permission request
 * through v4.d_2.a() with a callback, and creates the AppOpenManager.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.app.Application;

import v4.b_2;

public class ApplicationClass extends Application{

    /**
     * Not set here; AppOpenManager compares it with "SplashActivity".
     */
    public static String currentActivityName;
        @Override
        public void onCreate() {
            super.onCreate();
            v4.d_2.d(this, "YOUR_APP_ID");
            v4.d_2.a().requestPermission(true, v4.a_2.a(result -> onConsentResult(result)));
            // The constructor registers the manager for lifecycle callbacks, so no reference needs
            // to be kept.
            new AppOpenManager(this);
        }

    private static void onConsentResult(b_2 result) {
        if (result.b()) {
            ((Boolean) result.a()).booleanValue();
        }
    }
    public static boolean promptShown=false;
    }
