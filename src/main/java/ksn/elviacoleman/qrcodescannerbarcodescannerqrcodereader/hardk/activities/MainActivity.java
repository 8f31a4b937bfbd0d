/*
 * Serves as the home screen. Two scanner buttons open ScanGenerateActivity in barcode or QR mode,
 * while the rate, share and privacy buttons open the store page, a share chooser and the privacy
 * page. An adaptive banner fills ad_view_container. Scanner taps go through openScanner, which may
 * show an interstitial first and then opens the next screen from whichever callback ends the ad.
 * Static fields carry state across screens: clickCount decides which taps get an ad, adState can
 * make every tap an ad tap, and isFirstOpen turns false once a scanner screen opens.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import adutil.AdRequests;

import app.binding.MainActivityBinding;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.ELVIACOLEMAN_PrivacyPolicyActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.DisplayAdHelper;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.ExitActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.MyApplication;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.Splash_Activity;

import storage.HistoryStorage;

public class MainActivity extends AppCompatActivity {
    AdView adView;
    private FrameLayout adContainer;
    /**
     * Cleared on each path that opens ScanGenerateActivity; nothing here sets it back to true.
     */
    public static boolean isFirstOpen = true;
    /**
     * Counts scanner taps since the last reset; openScanner reads its parity before increasing it.
     * It is zeroed here in onCreate and onBackPressed and also by CameraUploadActivity.
     */
    public static int clickCount;
    /**
     * When this equals "0", ignoring case, openScanner zeroes clickCount before the parity check,
     * so every scanner tap takes the ad branch.
     */
    public static String adState = "0";
    /**
     * Shared by the scanner, rate, share and privacy buttons, so a tap on any of them blocks all
     * of them for 2000 ms.
     */
    private long lastClickTime = 0;
    private MainActivityBinding binding;
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Width in density-independent pixels: 1080 px at density 2.625 gives 411 after
        // truncation, which is the width the adaptive banner size is computed for.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    private void setupClickListeners() {
        binding.ivBarcode.setOnClickListener(this::onScanBarcodeClick);
        binding.ivQRCode.setOnClickListener(this::onScanQrClick);
    }
    private void onScanBarcodeClick(View view) { openScanner(true); }
    private void onScanQrClick(View view) { openScanner(false); }
    private void setupAds() {
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(Splash_Activity.bannerStartId);
        adContainer.addView(adView);
        AdSize adSize = getAdSize();
        // The size is set before loadAd, which AdView requires; the unit id comes from
        // Splash_Activity.bannerStartId.
        adView.setAdSize(adSize);
        adView.loadAd(AdRequests.build(this));
    }
    private void openScanner(boolean isBarcode) {
        // Example: taps at 3 000 ms and 4 500 ms; the second is ignored because 1 500 < 2 000.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        // With adState not "0", clickCount 0 shows an ad, 1 goes straight through and 2 shows an
        // ad again. With "0", the reset keeps the count at 0 for each tap.
        if(adState.equalsIgnoreCase("0"))
        {
            clickCount = 0;
        }
        // An interstitial is offered on every second tap
        if(clickCount%2 == 0)
        {

            try {
                // A preloaded interstitial is used unless fullMainId equals "11". isShowingAd is
                // raised before show and lowered by the dismiss and fail callbacks.
                if(DisplayAdHelper.interstitialAd != null && !Splash_Activity.fullMainId.equalsIgnoreCase("11"))
                {
                    MyApplication.isShowingAd = true;
                    DisplayAdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The shared instance is dropped as soon as it is on screen, so a
                            // later tap cannot show the same ad again; loadTopInterstitial asks
                            // for a new one when it closes.
                            DisplayAdHelper.interstitialAd = null;
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                            // adDismissed is set only when the user closed the ad, not when it
                            // failed to show.
                            ScanGenerateActivity.adDismissed = 1;
                            isFirstOpen = false;
                            Intent intent = new Intent(MainActivity.this, ScanGenerateActivity.class);
                            intent.putExtra("isBarcode",isBarcode);
                            startActivity(intent);
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                            isFirstOpen = false;
                            Intent intent = new Intent(MainActivity.this, ScanGenerateActivity.class);
                            intent.putExtra("isBarcode",isBarcode);
                            startActivity(intent);
                        }
                    });
                    DisplayAdHelper.interstitialAd.show(MainActivity.this);
                }
                else {
                    // With no preloaded ad, the app goes straight on when fullMainId equals "11"
                    // or adsLoadingFlag is not "1", asking DisplayAdHelper to preload one for
                    // later. Otherwise it loads an ad now.
                    if(Splash_Activity.fullMainId.equalsIgnoreCase("11") || !Splash_Activity.adsLoadingFlag.equalsIgnoreCase("1")){
                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                        isFirstOpen = false;
                        Intent intent = new Intent(MainActivity.this, ScanGenerateActivity.class);
                        intent.putExtra("isBarcode",isBarcode);
                        startActivity(intent);
                    }
                    else
                    {
                        // A non-cancelable dialog covers the on-demand load, so the user cannot
                        // act until a load callback moves on.
                        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();

                        InterstitialAd.load(MainActivity.this, Splash_Activity.fullMainId, AdRequests.build(MainActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A failed load closes the dialog if it is still showing and opens
                                // the scanner screen anyway.
                                if(progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                                DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                                isFirstOpen = false;
                                Intent intent = new Intent(MainActivity.this, ScanGenerateActivity.class);
                                intent.putExtra("isBarcode", isBarcode);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                                        ScanGenerateActivity.adDismissed = 1;
                                        isFirstOpen = false;
                                        Intent intent = new Intent(MainActivity.this, ScanGenerateActivity.class);
                                        intent.putExtra("isBarcode", isBarcode);
                                        startActivity(intent);
                                    }


                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                                        isFirstOpen = false;
                                        Intent intent = new Intent(MainActivity.this, ScanGenerateActivity.class);
                                        intent.putExtra("isBarcode", isBarcode);
                                        startActivity(intent);
                                    }

                                });
                                // The flag goes up only once the ad has loaded, just before show.
                                // The dialog is closed after show is called.
                                MyApplication.isShowingAd = true;
                                interstitialAd.show(MainActivity.this);
                                if(progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any exception from the ad code still leads to the scanner screen, after a
                // preload request.
                DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                isFirstOpen = false;
                Intent intent = new Intent(MainActivity.this, ScanGenerateActivity.class);
                intent.putExtra("isBarcode", isBarcode);
                startActivity(intent);
            }

        }
        else {
            // Odd counts skip ads and open the scanner screen directly.
            isFirstOpen = false;
            Intent intent = new Intent(this, ScanGenerateActivity.class);
            intent.putExtra("isBarcode",isBarcode);
            startActivity(intent);
        }
        // Increased on every call that passes the debounce, before any ad callback has run, so the
        // parity of the next tap does not depend on how the ad ended.
        clickCount++;

    }
    @Override
    public void onBackPressed() {
        // Going back resets the count and opens ExitActivity; this activity is not finished here.
        clickCount = 0;
        Intent intent = new Intent(this, ExitActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Each new home screen starts its count at 0, so its first scanner tap is an ad tap.
        clickCount = 0;

        this.setupAds();
        binding.ivRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
                lastClickTime = SystemClock.elapsedRealtime();

                // The market: scheme opens this package's store page. When no app handles it, a
                // toast is shown instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "couldn't launch the market", Toast.LENGTH_LONG).show();
                }
            }
        });
        binding.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareMessage = "Hey please check this application\n\n ";
                    // The message ends with the store web link built from the package name and is
                    // sent as plain text through a chooser. Any failure is only logged.
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(sendIntent, "choose one"));

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        binding.ivPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                Intent privacyIntent = new Intent(MainActivity.this, ELVIACOLEMAN_PrivacyPolicyActivity.class);
                // SINGLE_TOP reuses a privacy screen that is already on top of the task instead of
                // stacking another copy.
                privacyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(privacyIntent);
            }
        });
        // Preferences are initialised before the scanner buttons get listeners, so no scanner
        // opens before HistoryStorage is set.
        HistoryStorage.initPreferences(getSharedPreferences("QR_Scanner", MODE_PRIVATE));
        setupClickListeners();

    }
}
