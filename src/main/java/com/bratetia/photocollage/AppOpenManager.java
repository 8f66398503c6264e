/*
 * Keeps at most one app open ad in memory and shows it when the whole process comes to the
 * foreground. The constructor registers the object for per-activity callbacks, which track the
 * activity the ad is shown over. It also registers for process lifecycle events, whose ON_START
 * calls showAdIfAvailable. A held ad is usable for four hours after loading. A missing, stale or
 * already-showing ad starts loadAd instead of a show. After an ad is dismissed or fails to show,
 * the held ad is dropped and a new load begins, so the next foreground can show a replacement.
 */
package com.bratetia.photocollage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bratetia.photocollage.utils.AdConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Loads app open ads and shows them when the app comes to the foreground.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

  /**
   * Static, so it is shared by every instance. It is set once the ad is on screen and cleared on
   * dismissal; while it is true, showAdIfAvailable only reloads.
   */
  private static boolean isShowingAd = false;

  /**
   * The ad from the last successful load. It is null until then, and null again after a dismissal
   * or a failed show.
   */
  private AppOpenAd appOpenAd = null;
  private AppOpenAd.AppOpenAdLoadCallback loadCallback;

  private final MyApplication application;
  private Activity currentActivity;

  /**
   * Static but written by each constructor from the string resource, so every load uses the value
   * set by the latest instance.
   */
  private static String adUnitId;
  /**
   * Wall-clock milliseconds of the last successful load; it stays 0 until one succeeds.
   */
  private long loadTime = 0;


  public AppOpenManager(MyApplication application){
    adUnitId = application.getString(R.string.ad_open_unit_id);
    this.application = application;
    // From here on, every activity start or resume updates currentActivity, which show() needs.
    application.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  /**
   * Fires on the process-level ON_START, when the app as a whole returns to the foreground, not
   * once per activity.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    showAdIfAvailable();
    Log.d("AppOpenManager", "onStart");
  }

  public void loadAd() {
    // Skips the request when an ad loaded less than four hours ago is already held.
    if (isAdAvailable()) {
      return;
    }

    loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
      @Override
      public void onAdLoaded(AppOpenAd ad) {
        appOpenAd = ad;
        // This timestamp is what the four-hour check in isAdAvailable measures against.
        loadTime = (new Date()).getTime();
      }

      // A failed load changes nothing, so isAdAvailable stays false and the next showAdIfAvailable
      // call requests again.
      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
      }
    };
    AdRequest request = createAdRequest();
    // The result arrives asynchronously through loadCallback, not as a return value.
    AppOpenAd.load(application, adUnitId,
        request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
  }
  private AdRequest createAdRequest() {
    return new AdRequest.Builder().build();
  }
  public boolean isAdAvailable() {
    // Example: an ad loaded 3 hours ago gives 10,800,000 ms, under the 14,400,000 ms limit, so it
    // is available. At 5 hours it is not, even though appOpenAd is still non-null.
    return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
  }

  public void showAdIfAvailable() {
    // With ads switched off, nothing is shown and no load is started.
    if (! AdConfig.adsEnabled) {
      return;
    }
    if (isShowingAd || ! isAdAvailable()) {
      Log.d("AppOpenManager", "Can not show ad.");
      // Failing either check starts a load so that a later foreground event has an ad ready.
      loadAd();
      return;
    }

    Log.d("AppOpenManager", "Will show ad.");

    FullScreenContentCallback fullScreenContentCallback =
        new FullScreenContentCallback() {
          @Override
          public void onAdDismissedFullScreenContent() {
            // Clearing the shown ad lets loadAd pass its availability check and fetch a new one.
            appOpenAd = null;
            isShowingAd = false;

            loadAd();
          }

          @Override
          public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Cleared like a dismissed ad, so the next foreground shows a replacement.
            appOpenAd = null;
            loadAd();
          }

          @Override
          public void onAdShowedFullScreenContent() {
            // Set only once the ad is actually on screen, not when show is called.
            isShowingAd = true;
          }
        };

    appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
    // Displays over whichever activity was last recorded by the started or resumed callbacks.
    appOpenAd.show(currentActivity);
  }
  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    // Current time minus loadTime in ms; while loadTime is still 0 this equals the full epoch
    // time, far above the limit.
    long dateDifference = (new Date()).getTime() - this.loadTime;
    long numMilliSecondsPerHour = 3600000;
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }


  /** ActivityLifecycleCallback methods. */
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  public void onActivityStarted(Activity activity) {
    // Both started and resumed record the activity, so the one in the foreground is tracked.
    currentActivity = activity;
  }

  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  public void onActivityStopped(Activity activity) {}

  public void onActivityPaused(Activity activity) {}

  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

  public void onActivityDestroyed(Activity activity) {
    // Clears the reference on any destroyed activity, whether or not it was the current one.
    currentActivity = null;
  }
}
