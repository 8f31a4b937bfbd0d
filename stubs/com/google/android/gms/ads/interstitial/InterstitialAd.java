// Stand-in for the Google Mobile Ads SDK (not served): an interstitial. No network: a load is
// answered on the main thread with an ad that has no content; showing it reports shown, then
// dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    protected InterstitialAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback cb = callback;
        // With no callback set, nothing happens here, while the SDK shows the ad anyway; the
        // activity argument is never used.
        if (cb == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            cb.onAdShowedFullScreenContent();
            cb.onAdDismissedFullScreenContent();
        });
    }
}
