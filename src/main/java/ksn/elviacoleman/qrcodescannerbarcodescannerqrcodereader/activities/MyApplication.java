/*
 * Sets up the app process and shows app-open ads when the app returns to the foreground. onCreate
 * runs the startup code, registers activity and process lifecycle callbacks, initializes Mobile
 * Ads, creates the ad manager and configures the OneSignal notification handlers.
 * onActivityStarted records the current activity, which the manager uses both to build requests
 * and to show ads. On each process start, onMoveToForeground asks the manager to show its cached
 * ad unless one of a few excluded screens is in front. The manager keeps at most one ad and treats
 * it as fresh for four hours. It clears the ad after one show or failed show, then loads the next
 * one.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.onesignal.OneSignal;

import java.util.Date;

import adutil.AdRequests;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.ELVIACOLEMAN_PrivacyPolicyActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.CameraUploadActivity;

import notifications.NotificationOpenedHandler;

import startup.AppStartup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends androidx.multidex.MultiDexApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Set once in onCreate and kept for the life of the process. The lint warning is suppressed
     * because this static field holds a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static MyApplication instance;

    public AppOpenAdManager appOpenAdManager;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Set in onActivityStarted and used both to build ad requests and as the activity an ad is
     * shown on. It stays null until the first activity starts.
     */
    public Activity currentActivity;

    /**
     * Passes the caller's listener straight to the manager. The manager's private method is
     * reachable here because the manager is an inner class.
     */
    public void showAdIfAvailable(final Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {

        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Updating the currentActivity only when an ad is not showing.
        if (!appOpenAdManager.isShowing) {
            // Activities started while an ad is showing are not recorded, so currentActivity keeps
            // pointing at the screen that was in front before the ad.
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {}

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppStartup.init(this);
        AppStartup.getInstance().run();
        registerActivityLifecycleCallbacks(this);

        // The listener is empty, so nothing here waits for the SDK to finish initializing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });

        // Observe the process lifecycle to show ads when the app comes to the foreground
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Initialize the AppOpenAdManager

        appOpenAdManager = new AppOpenAdManager();

        appContext = getApplicationContext();

        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler(this));

        OneSignal.setNotificationWillShowInForegroundHandler(new notifications.NotificationReceivedHandler(this));

        // The SDK is initialized with this context before the app id is set on the next line.
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }

    private Context appContext;

    /**
     * Inner class that loads and shows app open ads.
     */
    public class AppOpenAdManager {

        /**
         * Holds the one loaded ad. It is null before the first load and again after each dismissal
         * or failure to show.
         */
        private AppOpenAd ad = null;

        /**
         * Reset to false when a load starts and set to true only by onAdFailedToLoad, so it
         * reports the outcome of the most recent load.
         */
        public boolean loadFailed = false;
        /**
         * True from the start of a load until either load callback runs. It blocks a second load
         * from starting at the same time.
         */
        boolean isLoading = false;
        private boolean isShowing = false;

        /**
         * Epoch milliseconds of the last successful load; it stays 0 until one has happened.
         */
        private long loadTime = 0;

        /**
         * Any exception from AdRequests is absorbed, so loadAd always has a request to pass
         * on.
         */
        private AdRequest buildAdRequest() {
            try {
                // The request is built from currentActivity, not from the context passed to
                // loadAd.
                return AdRequests.build(currentActivity);
            } catch (Exception e) {
                return new AdRequest.Builder().build();
            }
        }

        /**
         * With the four-hour limit, an ad loaded 3 h 59 min ago is available. One loaded exactly 4
         * h ago is not, because wasLoadedWithin compares strictly.
         */
        public boolean isAdAvailable() {
            return ad != null && wasLoadedWithin(4);
        }

        public boolean isLoadFailed() {
            return loadFailed;
        }

        /**
         * Starts an asynchronous load whose result arrives later in loadCallback. On success the
         * callback stores the ad and its load time. On failure it only sets the flags and leaves
         * ad unchanged.
         */
        public void loadAd(final Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoading || isAdAvailable()) {
                return;
            }
            loadFailed = false;
            isLoading = true;
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Called on failure.
                    isLoading = false;
                    loadFailed = true;
                    Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded(AppOpenAd appOpenAd) {
                    super.onAdLoaded(appOpenAd);
                    ad = appOpenAd;
                    isLoading = false;
                    loadTime = (new Date()).getTime();
                    Log.d("AppOpenAdManager", "onAdLoaded.");
                }
            };
            AdRequest request = buildAdRequest();
            // Requests a portrait app-open ad for the unit id held in Splash_Activity.appOpenId.
            AppOpenAd.load(
                    context, Splash_Activity.appOpenId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }

        /**
         * For hours = 4 the limit is 4 × 3,600,000 = 14,400,000 ms, so a load made 3,600,000 ms
         * ago gives true.
         */
        private boolean wasLoadedWithin(long hours) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long maxAgeMillis = hours * DateUtils.HOUR_IN_MILLIS;
            return dateDifference < maxAgeMillis;
        }

        /**
         * Used when the app comes to the foreground, where nothing waits on the ad, so the
         * completion listener does nothing.
         */
        private void showAdSilently(final Activity activity) {
            showAdIfAvailable(
                    activity,
                    new OnShowAdCompleteListener() {
                        @Override
                        public void onComplete() {}
                    });
        }

        /**
         * onComplete is called exactly once on each path that gets past the isShowing check: at
         * once when no ad is ready, otherwise on dismissal or failure to show. isShowing turns true
         * only when shown and false on dismissal or failure to show.
         */
        private void showAdIfAvailable(
                @NonNull final Activity activity, @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
            if (isShowing) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }

            // With no fresh ad, the caller is released at once and a load starts, so a later
            // return to the foreground can show the result.
            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                onShowAdCompleteListener.onComplete();
                loadAd(activity);
                return;
            }

            // The callback is set before show, so dismissal, failure and the shown event all reach
            // it.
            ad.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            ad = null;
                            isShowing = false;
                            Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");

                            // The caller is told before the next load starts. The new load passes
                            // the guard in loadAd because ad was just cleared.
                            onShowAdCompleteListener.onComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            // Clearing ad on dismissal and on failure means each loaded ad is used at most
                            // once before reloading.
                            ad = null;
                            isShowing = false;
                            Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());

                            onShowAdCompleteListener.onComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowing = true;
                            Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                        }
                    });
            Log.d("AppOpenAdManager", "Will show ad.");
            // The ad is shown on currentActivity; the activity argument is used only as the
            // context for reloading.
            ad.show(currentActivity);
        }
    }

    /**
     * When true, onMoveToForeground shows no app-open ad.
     */
    public static boolean isShowingAd = false;

    /**
     * Runs on each process ON_START through the generated adapter. The splash, privacy policy and
     * camera upload screens are skipped. Otherwise a cached ad is shown or, if none is ready, a
     * load begins.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        if (!(currentActivity instanceof Splash_Activity)
                && !(currentActivity instanceof ELVIACOLEMAN_PrivacyPolicyActivity)
                && !(currentActivity instanceof CameraUploadActivity)
                && !(isShowingAd)) {
            appOpenAdManager.showAdSilently(currentActivity);
        }
    }

    /**
     * Called once the show attempt ends, whether the ad was dismissed, failed to show or was not
     * ready.
     */
    public interface OnShowAdCompleteListener {
        void onComplete();
    }
}
