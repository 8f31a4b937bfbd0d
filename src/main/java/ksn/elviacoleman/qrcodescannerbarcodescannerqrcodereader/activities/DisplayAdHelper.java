/*
 * Keeps the screen size in static fields and scales layout sizes against it, and holds one shared
 * interstitial ad that other code can preload. updateScreenSize must run before any scale call:
 * screenWidth and screenHeight start at 0, so until then every scaled size comes out as 0. The two
 * load methods start a request only while no ad is held, and the load callback stores the ad on
 * success or clears the field on failure.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import adutil.AdRequests;

public class DisplayAdHelper {
    /**
     * Set only by updateScreenHeight and updateScreenWidth, which read the current display metrics
     * in pixels.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Shared interstitial ad. It stays null until a load succeeds and is set back to null when a
     * load fails.
     */
    public static InterstitialAd interstitialAd;

    public static int updateScreenHeight(Context context) {
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    public static void updateScreenSize(Context context) {
        updateScreenHeight(context);
        updateScreenWidth(context);
    }

    public static int updateScreenWidth(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    /**
     * Uses the fullPreloadId taken from the splash config, so it has a configured id only after
     * that config has been read.
     */
    public static void loadTopInterstitial(Context context) {
        if (interstitialAd == null) {
            InterstitialAd.load(
                    context,
                   Splash_Activity.fullPreloadId,
                    AdRequests.build(context),
                    new InterstitialAdLoadCallback() {
                        // 1. LOAD ERROR METHOD
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                        }

                        // 2. LOAD SUCCESS METHOD
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAdInst) {
                            interstitialAd = interstitialAdInst;
                        }
                    });
        }
    }

    /**
     * Same as loadTopInterstitial, except that the caller supplies the ad unit id instead of
     * fullPreloadId.
     */
    public static void loadInterstitialWithId(Context context, String adId) {
        if (interstitialAd == null) {
            InterstitialAd.load(
                    context,
                    adId,
                    AdRequests.build(context),
                    new InterstitialAdLoadCallback() {
                        // 1. LOAD ERROR METHOD
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                        }

                        // 2. LOAD SUCCESS METHOD
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAdInst) {
                            interstitialAd = interstitialAdInst;
                        }
                    });
        }
    }
    /**
     * Maps a height given against 1920 onto the real screen height, using integer division. With
     * screenHeight 1280, scaleHeight(300) gives 1280*300/1920 = 200.
     */
    public static int scaleHeight(int height) {
        return (DisplayAdHelper.screenHeight * height) / 1920;
    }

    public static void setScaledSize(View view, int width, int height) {
        view.getLayoutParams().height = scaleHeight(height);
        view.getLayoutParams().width = scaleWidth(width);
    }

    /**
     * When isHeight is false, the height is scaled by the width ratio as well, so the view keeps
     * its given proportions. With screenWidth 720, a width of 1080 and a height of 1110 become 720
     * by 740.
     */
    public static void setScaledSizeOptional(View view, int width, int height, boolean isHeight) {

        view.getLayoutParams().width = scaleWidth(width);
        view.getLayoutParams().height=isHeight? scaleHeight(height):scaleWidth(height);

    }
    /**
     * Works like scaleHeight but against 1080 and screenWidth, so scaleWidth(1080) returns the
     * full screenWidth.
     */
    public static int scaleWidth(int width) {
        return (DisplayAdHelper.screenWidth * width) / 1080;
    }
}
