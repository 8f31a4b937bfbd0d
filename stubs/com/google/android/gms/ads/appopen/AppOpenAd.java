// Stand-in for the Google Mobile Ads SDK (not served): an app-open ad and its load callback. No
// network: a load is answered on the main thread with an ad that has no content; showing it reports
// shown, then dismissed, as an interstitial does.
package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Unlike the SDK, where AppOpenAd does not extend InterstitialAd, this stub gets show() and the
 * content callback from the stub interstitial.
 */
public class AppOpenAd extends InterstitialAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AppOpenAd()));
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdFailedToLoad(LoadAdError loadAdError) {}

        public void onAdLoaded(AppOpenAd ad) {}
    }
}
