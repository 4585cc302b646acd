package com.talridex.deletedPhotoRecoverySD;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

/** Loads app open ads and shows them when the app comes to the foreground. */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

  /**
   * Holds the single app-open ad. The ad is only shown while it is non-null and younger than 4
   * hours.
   */
  private i2.a_2.a_3 loadCallback;
  private final ApplicationClass application;
  private i2.a_2 appOpenAd = null;
  private Activity currentActivity;
  public static boolean splashAdShown=false;
  public static boolean shouldShowAd=false;
  public static boolean isShowingAd=false;
  private long loadTimeMillis = 0;
  /**
   * Captured when an ad is shown, so b() can leave SplashActivity even after
   * currentActivity has changed.
   */
  private Activity adHostActivity;

  /**
   * Constructor.
   */
  public AppOpenManager(ApplicationClass application) {
    this.application = application;
    this.application.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  /** Builds an ad request. */
  private g2.e_2 createAdRequest() {
    return new g2.e_2.a_2().c();
  }

  /**
   * Utility method to check if ad was loaded less than n hours ago.
   *
   * @param numHours maximum age of the ad in hours
   */
  private boolean wasLoadedWithin(long numHours) {
    // A limit of 4 hours is 4 × 3,600,000 = 14,400,000 ms.
    long dateDifference = (new Date()).getTime() - loadTimeMillis;
    long numMilliSecondsPerHour = 3600000;
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  public void showAdIfAvailable() {
    // Only show ad if there is not already an app open ad currently showing
    // and an ad is available.
    if (!isShowingAd && isAdAvailable()) {
      g2.k_2 fullScreenContentCallback =
          new g2.k_2() {

            @Override
            public void b() {
              // Set the reference to null so isAdAvailable() returns false.
              appOpenAd = null;

                  // Leave the splash screen once the ad is dismissed
                  if(ApplicationClass.currentActivityName.equals("SplashActivity"))
                  {

                      SplashActivity.appOpenAdClosed=true;
                      Intent intent =  new Intent(adHostActivity, AccessGrantingActivity.class);
                      intent.putExtra("FROM_LAUNCH",
                              "TRUE");
                      ((SplashActivity) adHostActivity).startActivity(intent);
                      SplashActivity.instance.finish();
                      ((SplashActivity) adHostActivity).finish();
                  }

              // The next ad is preloaded here, so one is ready at the next foreground.
              isShowingAd = false;
              loadAd();
            }

            @Override
            public void c(g2.a_2 adError) {
              // A failed ad is dropped and a fresh one loaded.
              appOpenAd = null;
              loadAd();
            }

            @Override
            public void e() {
              // While true, showAdIfAvailable skips, so two ads can't overlap.
              isShowingAd = true;
            }
          };

      appOpenAd.c(fullScreenContentCallback);
      adHostActivity = currentActivity;
      appOpenAd.d(currentActivity);

    } else {
      // Load the ad if there is no ad.
      loadAd();
    }
  }

  /** Load an app open ad. */
  public void loadAd() {

    // Do not load ad if there is an unused ad.
    if (isAdAvailable()) {
      return;
    }

    loadCallback =
        new i2.a_2.a_3() {
          @Override
          public void b(i2.a_2 ad) {
            appOpenAd = ad;
            loadTimeMillis = (new Date()).getTime();

            //Show ad if first time
            if(ApplicationClass.currentActivityName.equals("SplashActivity") && !splashAdShown) {
              showAdIfAvailable();
              AppOpenManager.splashAdShown=true;
            }

          }

          @Override
          public void a(g2.l_2 psLoadAdError) {

          }

        };
    g2.e_2 request = createAdRequest();
    i2.a_2.b(
            /* context= */ application,
            /* adUnitId= */  "YOUR_APP_OPEN_AD_UNIT_ID",
            request,
            1,
            loadCallback);
  }

  /**
   * Check if ad exists and can be shown.
   */
  public boolean isAdAvailable() {
    // An ad older than 4 hours counts as absent, so showAdIfAvailable loads a fresh one instead.
    return appOpenAd != null && wasLoadedWithin(4);
  }

  // Activity Methods
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityStarted(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Cleared on any activity's destroy; the next start or resume sets it again.
    currentActivity = null;
  }

  /**
   * LifecycleObserver method that shows the app open ad when the app moves to foreground.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    showAdIfAvailable();
  }
}
