/*
 * Runs the QR-or-barcode hub screen. An isBarcode intent extra picks the title and artwork, and
 * buttons lead to scanning, generating, history or back. Each of those moves, and the hand-off of
 * a scan result, goes through the same gate. First comes a two-second tap debounce kept in
 * lastClickTime. Then, on even values of the static clickCount, an interstitial is offered:
 * DisplayAdHelper's shared ad if one is ready, or one loaded on the spot behind a progress dialog,
 * with the navigation deferred into the ad's dismiss or failure callbacks. A native ad is
 * requested at creation, shown in a hidden container only once it arrives, and destroyed with the
 * activity.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.ELVIACOLEMAN_HistoryActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.DisplayAdHelper;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.MyApplication;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.Splash_Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import adutil.AdRequests;

import app.binding.ScanGenerateBinding;

import cropper.ImageCropContract;
import cropper.ImageCropOptions;
import cropper.ImageCropResult;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import model.ListItem;

import com.google.android.gms.ads.nativead.NativeAdOptions;

import model.QrType;

import scanner.ImageCodeScanner;

import com.google.mlkit.vision.common.InputImage;

/**
 * The public static counters belong to the class, not to one screen, so their values carry over
 * from one instance of this activity to the next. lastClickTime and isBarcode are per instance.
 */
public class ScanGenerateActivity extends AppCompatActivity {


    /**
     * Mode flag read once from the isBarcode extra in setupViews. It decides the title, which
     * artwork shows, where the generator button leads and the isBarcode extra passed onward to the
     * camera and history screens.
     */
    private boolean isBarcode;

    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds. It is shared by the
     * generator, scan, history and scan-result paths and by onBackPressed, so an accepted tap on
     * one also blocks the others, and Back, for two seconds. It starts at 0, and elapsedRealtime
     * counts from boot, so in practice the first tap passes.
     */
    private long lastClickTime = 0;
    /**
     * Kept as a field so the loaded listener can ask the same loader whether more ads are still
     * being fetched.
     */
    private AdLoader adLoader;
    // Counts ad-gated navigations; an interstitial is offered on every even count.
    public static int clickCount = 0;
    // Set to 1 by MainActivity when its interstitial is dismissed on the way here.
    public static int adDismissed;
    // "0" resets the counter before each navigation, so an interstitial is offered every time.
    public static String resetFlag = "0";
    /**
     * Native ad template whose asset views are registered in setupAdView and filled in
     * populateNativeAd.
     */
    public NativeAdView adView;

    /**
     * Wrapper around the native ad. It is hidden in onCreate and made visible only from
     * onNativeAdLoaded, so a failed load leaves no empty box on screen.
     */
    private FrameLayout adContainer;

    private List<ListItem> items = new ArrayList<>();

    /**
     * View binding for the screen. It is inflated in onCreate before any view lookup or listener
     * wiring.
     */
    private ScanGenerateBinding binding;
    /**
     * Registered in a field initializer, so registration happens before the activity is started,
     * as the Activity Result API requires. The cropped image comes back through onImageResult.
     */
    private final ActivityResultLauncher<ImageCropOptions> mediaLauncherImage = registerForActivityResult(new ImageCropContract(), this::onImageResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate and set the content view first: findViewById here and in setupAdView searches
        // this hierarchy and finds nothing before it is set.
        binding = ScanGenerateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        adContainer = findViewById(R.id.flNativeAds);
        // Stays hidden until a native ad has actually loaded.
        adContainer.setVisibility(View.GONE);
        // The native ad request starts before the buttons are wired, and its result arrives later
        // through AdLoader callbacks.
        setupAdView();
        setupViews();
    }

    private void setupAdView() {
        // Each asset view is registered with the NativeAdView so the SDK can tie impressions and
        // clicks to it. populateNativeAd reads these same views back through the getters and casts
        // them, so a missing registration here would make its setText call throw.
        adView = findViewById(R.id.ad_view);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // Loading starts only after every asset view is registered, so the loaded callback finds
        // them in place.
        loadNativeAd();
    }

    private void setupViews() {
        // A missing extra gives false, so a caller that omits it gets QR mode.
        isBarcode = getIntent().getBooleanExtra("isBarcode", false);

        // The selected state on the three icons follows the mode: selected for barcode, not
        // selected for QR.
        binding.ivScan.setSelected(isBarcode);
        binding.ivGenerate.setSelected(isBarcode);
        binding.ivHistory.setSelected(isBarcode);

        // Each listener leads into a debounced, ad-gated method. The back icon calls
        // onBackPressed, so the icon and the system Back key share one path.
        binding.ivBack.setOnClickListener(this::onBackClick);
        binding.ivScan.setOnClickListener(this::onScanClick);
        binding.ivGenerate.setOnClickListener(this::onGenerateClick);
        binding.ivHistory.setOnClickListener(this::onHistoryClick);

        binding.tvTitle.setText(isBarcode ? "Barcode Generator" : "QR Code Generator");

        // Exactly one of the two images is visible: the barcode one when isBarcode is true, the QR
        // one otherwise.
        binding.ivBarcode.setVisibility(isBarcode ? View.VISIBLE : View.GONE);
        binding.ivQRCode.setVisibility(!isBarcode ? View.VISIBLE : View.GONE);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onScanClick(View view) {
        // Scan does not scan here; it opens CameraUploadActivity through the ad gate.
        openCameraUpload();
    }

    private void onGenerateClick(View view) {
        openGenerator();
    }

    private void onHistoryClick(View view) {
        openHistory();
    }

    private void onImageResult(ImageCropResult result) {
        // Only a result that carries a URI is scanned; one without a URI is ignored. The bitmap is
        // decoded from getFilePath, not from the URI, and passed with rotation 0 degrees, so ML
        // Kit treats it as upright.
        if (result.getUri() != null) {
            scanImage(InputImage.fromBitmap(BitmapFactory.decodeFile(result.getFilePath()), 0));
        }
    }

    /**
     * Latest native ad received, kept so onDestroy can release it.
     */
    private NativeAd loadedAd;

    @Override
    protected void onDestroy() {
        // A loaded native ad holds its resources until it is destroyed.
        if (loadedAd != null) loadedAd.destroy();
        super.onDestroy();
    }

    private void loadNativeAd() {
        // Video native ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        // The ad unit id is read from the static Splash_Activity.nativeScanOptionId at the moment
        // the loader is built.
        adLoader = new AdLoader.Builder(this, Splash_Activity.nativeScanOptionId).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load is only logged. adContainer stays GONE and no retry is made.
                Log.i("TAG", "onAdFailedToLoad: ");
            }
        }).withNativeAdOptions(adOptions).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Stored before the isLoading check, so the latest ad is destroyed in onDestroy
                // even if it was never displayed.
                loadedAd = nativeAd;
                // While the loader reports further ads still loading, this ad is not shown. The
                // container is revealed and filled only once loading has finished.
                if (adLoader.isLoading()) return;
                adContainer.setVisibility(View.VISIBLE);
                populateNativeAd(nativeAd, adView);
            }
        }).build();
        // The result arrives later through the listeners attached above.
        adLoader.loadAd(AdRequests.build(this));
    }

    private void openGenerator() {
        // Ignore taps that follow the previous one within two seconds.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }
        // The stamp is taken before any ad work. Example: an accepted tap at 50000 ms stores
        // 50000; a tap at 51500 ms gives 1500 < 2000 and returns; a tap at 52000 ms gives 2000 and
        // passes.
        lastClickTime = SystemClock.elapsedRealtime();

        // The test uses equalsIgnoreCase. With any value other than "0" the counter is not reset
        // and alternates across taps: 0 offers an ad, 1 goes straight through, 2 offers one again.
        if (resetFlag.equalsIgnoreCase("0")) {
            clickCount = 0;
        }
        // Even counts take the ad path. Odd counts skip to the final else, which starts the next
        // screen with no ad.
        if (clickCount % 2 == 0) {

            // An exception thrown while setting up or showing the ad lands in the catch, which
            // still opens the next screen.
            try {
                // Three tiers. First, a ready shared interstitial is shown. Otherwise one is
                // loaded now when adsLoadingFlagAll allows it. Otherwise navigation is immediate.
                // A fullScanActId equal to "11", ignoring case, rules out both ad tiers.
                if (DisplayAdHelper.interstitialAd != null && !Splash_Activity.fullScanActId.equalsIgnoreCase("11")) {
                    // Set before show. Both end callbacks below set it back to false.
                    MyApplication.isShowingAd = true;
                    DisplayAdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.isShowingAd = false;
                            // Navigation waits for this callback, so the next screen opens only
                            // after the ad is closed.
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                            // Barcode mode goes to QRGeneratorActivity with action QrType.Barcode.
                            // QR mode goes to QRToolsActivity with no action extra.
                            Intent nextIntent = new Intent(ScanGenerateActivity.this, isBarcode ? QRGeneratorActivity.class : QRToolsActivity.class);
                            if (isBarcode) {
                                nextIntent.putExtra("action", QrType.Barcode);
                            }
                            startActivity(nextIntent);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clearing the shared reference once the ad is on screen stops any
                            // later gate from showing the same ad again. The null then sends later
                            // even-count taps to the load-now tier until
                            // DisplayAdHelper.interstitialAd is set again.
                            DisplayAdHelper.interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A show failure is handled like a dismissal: the flag is cleared and
                            // the same screen is opened.
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                            Intent nextIntent = new Intent(ScanGenerateActivity.this, isBarcode ? QRGeneratorActivity.class : QRToolsActivity.class);
                            if (isBarcode) {
                                nextIntent.putExtra("action", QrType.Barcode);
                            }
                            startActivity(nextIntent);
                        }
                    });
                    // show returns at once, so clickCount++ at the end of this method runs before
                    // any callback above fires.
                    DisplayAdHelper.interstitialAd.show(ScanGenerateActivity.this);

                } else {
                    // The load-now tier needs adsLoadingFlagAll equal to "1" as well as a
                    // fullScanActId other than "11".
                    if (!Splash_Activity.fullScanActId.equalsIgnoreCase("11") && Splash_Activity.adsLoadingFlagAll.equalsIgnoreCase("1")) {
                        ProgressDialog dialog = new ProgressDialog(ScanGenerateActivity.this);
                        // Not cancelable, so the user cannot tap past the wait. Each load outcome
                        // below dismisses it.
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        // Loads a fresh interstitial for fullScanActId. This ad lives only in the
                        // callback and is never stored in DisplayAdHelper.interstitialAd.
                        InterstitialAd.load(ScanGenerateActivity.this, Splash_Activity.fullScanActId, AdRequests.build(ScanGenerateActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // A failed load still navigates; the user is never kept here
                                // waiting for an ad.
                                DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                Intent nextIntent = new Intent(ScanGenerateActivity.this, isBarcode ? QRGeneratorActivity.class : QRToolsActivity.class);
                                if (isBarcode) {
                                    nextIntent.putExtra("action", QrType.Barcode);
                                }
                                startActivity(nextIntent);
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {

                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());


                                        Intent nextIntent = new Intent(ScanGenerateActivity.this, isBarcode ? QRGeneratorActivity.class : QRToolsActivity.class);
                                        if (isBarcode) {
                                            nextIntent.putExtra("action", QrType.Barcode);
                                        }
                                        startActivity(nextIntent);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                        Intent nextIntent = new Intent(ScanGenerateActivity.this, isBarcode ? QRGeneratorActivity.class : QRToolsActivity.class);
                                        if (isBarcode) {
                                            nextIntent.putExtra("action", QrType.Barcode);
                                        }
                                        startActivity(nextIntent);
                                    }
                                });
                                // The flag is raised right before show. The loading dialog is
                                // closed just after show is called, not when the ad closes.
                                MyApplication.isShowingAd = true;
                                ad.show(ScanGenerateActivity.this);
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    } else {
                        // Neither ad tier applies: loadTopInterstitial is still called, then the
                        // screen opens with no ad.
                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                        Intent intent = new Intent(ScanGenerateActivity.this, isBarcode ? QRGeneratorActivity.class : QRToolsActivity.class);
                        if (isBarcode) {
                            intent.putExtra("action", QrType.Barcode);
                        }
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                // Fallback after an exception: the same loadTopInterstitial call and the same
                // destination as the normal paths.
                DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                Intent nextIntent = new Intent(ScanGenerateActivity.this, isBarcode ? QRGeneratorActivity.class : QRToolsActivity.class);
                if (isBarcode) {
                    nextIntent.putExtra("action", QrType.Barcode);
                }
                startActivity(nextIntent);
            }
        } else {
            // Odd count: no ad and no loadTopInterstitial call, only navigation.
            Intent nextIntent = new Intent(ScanGenerateActivity.this, isBarcode ? QRGeneratorActivity.class : QRToolsActivity.class);
            if (isBarcode) {
                nextIntent.putExtra("action", QrType.Barcode);
            }
            startActivity(nextIntent);
        }
        // Counted once per accepted tap, whichever branch ran, even while navigation is still
        // waiting on an ad callback.
        clickCount++;
    }

    /**
     * Opens QRResultActivity for a scanned result, offering an interstitial first on even counts.
     * Every path clears action.isScanning before putting the action into the intent, so the extra
     * always carries isScanning = false.
     */
    private void openQrResult(QrType action) {
        // A scan result arriving within two seconds of the last accepted tap, on any button, is
        // dropped here without opening a result screen.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Same counter rules as the buttons. A scan result uses up one count just as a tap does.
        if (resetFlag.equalsIgnoreCase("0")) {
            clickCount = 0;
        }
        // Odd counts go straight to QRResultActivity without an ad.
        if (clickCount % 2 == 0) {

            try {
                // Same three-tier choice as openGenerator: shared ad, load now, or no ad.
                if (DisplayAdHelper.interstitialAd != null && !Splash_Activity.fullScanActId.equalsIgnoreCase("11")) {
                    MyApplication.isShowingAd = true;
                    DisplayAdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.isShowingAd = false;
                            // loadTopInterstitial runs before the result screen starts, on this
                            // path and every other ad-finished path.
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                            // The QrType passed in is changed in place at the moment of
                            // navigation, not when it arrives.
                            action.isScanning = false;
                            Intent resultIntent = new Intent(ScanGenerateActivity.this, QRResultActivity.class);
                            resultIntent.putExtra("action", action);
                            // The isBarcode extra sent here is always false, even when this screen
                            // is in barcode mode.
                            resultIntent.putExtra("isBarcode", false);

                            startActivity(resultIntent);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Frees the shared slot as soon as the ad shows, so a later gate does
                            // not reuse it.
                            DisplayAdHelper.interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                            action.isScanning = false;

                            Intent resultIntent = new Intent(ScanGenerateActivity.this, QRResultActivity.class);
                            resultIntent.putExtra("action", action);
                            resultIntent.putExtra("isBarcode", false);

                            startActivity(resultIntent);
                        }
                    });
                    // The result screen opens from one of the callbacks above, not from this line.
                    DisplayAdHelper.interstitialAd.show(ScanGenerateActivity.this);

                } else {
                    // If fullScanActId is "11", or adsLoadingFlagAll is not "1", the result opens
                    // with no ad.
                    if (!Splash_Activity.fullScanActId.equalsIgnoreCase("11") && Splash_Activity.adsLoadingFlagAll.equalsIgnoreCase("1")) {
                        ProgressDialog dialog = new ProgressDialog(ScanGenerateActivity.this);
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        // The QrType stays captured by these callbacks until the load finishes and
                        // the ad ends, or the load fails.
                        InterstitialAd.load(ScanGenerateActivity.this, Splash_Activity.fullScanActId, AdRequests.build(ScanGenerateActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                                // A load failure still delivers the result; the dialog is closed
                                // first.
                                action.isScanning = false;

                                Intent resultIntent = new Intent(ScanGenerateActivity.this, QRResultActivity.class);
                                resultIntent.putExtra("action", action);
                                resultIntent.putExtra("isBarcode", false);

                                startActivity(resultIntent);
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {

                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                                        // Dismissal of the freshly loaded ad opens the result, as
                                        // for the shared ad.
                                        action.isScanning = false;

                                        Intent resultIntent = new Intent(ScanGenerateActivity.this, QRResultActivity.class);
                                        resultIntent.putExtra("action", action);
                                        resultIntent.putExtra("isBarcode", false);

                                        startActivity(resultIntent);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                                        action.isScanning = false;

                                        Intent resultIntent = new Intent(ScanGenerateActivity.this, QRResultActivity.class);
                                        resultIntent.putExtra("action", action);
                                        resultIntent.putExtra("isBarcode", false);

                                        startActivity(resultIntent);
                                    }
                                });
                                // The flag is raised just before show. The dialog is closed right
                                // after, while the ad is on screen.
                                MyApplication.isShowingAd = true;
                                ad.show(ScanGenerateActivity.this);
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    } else {
                        // No ad tier applies: the result screen opens at once.
                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                        action.isScanning = false;

                        Intent resultIntent = new Intent(ScanGenerateActivity.this, QRResultActivity.class);
                        resultIntent.putExtra("action", action);
                        resultIntent.putExtra("isBarcode", false);

                        startActivity(resultIntent);
                    }
                }
            } catch (Exception e) {
                // An exception in the ad path still opens the result with the same extras.
                DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                action.isScanning = false;

                Intent resultIntent = new Intent(ScanGenerateActivity.this, QRResultActivity.class);
                resultIntent.putExtra("action", action);
                resultIntent.putExtra("isBarcode", false);

                startActivity(resultIntent);
            }
        } else {
            // Odd count: the result opens with no ad and no loadTopInterstitial call.
            action.isScanning = false;

            Intent resultIntent = new Intent(ScanGenerateActivity.this, QRResultActivity.class);
            resultIntent.putExtra("action", action);
            resultIntent.putExtra("isBarcode", false);

            startActivity(resultIntent);
        }
        // Incremented even when the result screen is still waiting on an ad callback.
        clickCount++;
    }


    private void openCameraUpload() {
        // Shares the two-second window with every other gated method through lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // resetFlag "0" zeroes the counter, so the ad path below is taken.
        if (resetFlag.equalsIgnoreCase("0")) {
            clickCount = 0;
        }
        // An even count offers an interstitial before the camera screen; an odd count opens it
        // directly.
        if (clickCount % 2 == 0) {

            try {
                // The shared interstitial is used only when it is present and fullScanActId is not
                // "11".
                if (DisplayAdHelper.interstitialAd != null && !Splash_Activity.fullScanActId.equalsIgnoreCase("11")) {
                    MyApplication.isShowingAd = true;
                    DisplayAdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.isShowingAd = false;
                            // The ad has closed: the flag is cleared, loadTopInterstitial is
                            // called, then the camera screen opens.
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                            Intent cameraUploadIntent = new Intent(ScanGenerateActivity.this, CameraUploadActivity.class);
                            // The current mode is forwarded as isBarcode so the camera screen runs
                            // in the same QR or barcode mode.
                            cameraUploadIntent.putExtra("isBarcode", isBarcode);
                            startActivity(cameraUploadIntent);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Frees the shared slot at display time, so the next gate moves on to
                            // the load-now tier.
                            DisplayAdHelper.interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A show failure still opens the camera screen.
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                            Intent cameraUploadIntent = new Intent(ScanGenerateActivity.this, CameraUploadActivity.class);
                            cameraUploadIntent.putExtra("isBarcode", isBarcode);
                            startActivity(cameraUploadIntent);
                        }
                    });
                    // Returns immediately; navigation happens in one of the callbacks.
                    DisplayAdHelper.interstitialAd.show(ScanGenerateActivity.this);

                } else {
                    // Loading on demand needs both a usable fullScanActId and adsLoadingFlagAll
                    // equal to "1".
                    if (!Splash_Activity.fullScanActId.equalsIgnoreCase("11") && Splash_Activity.adsLoadingFlagAll.equalsIgnoreCase("1")) {
                        ProgressDialog dialog = new ProgressDialog(ScanGenerateActivity.this);
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        // The loading dialog stays up until this load succeeds or fails.
                        InterstitialAd.load(ScanGenerateActivity.this, Splash_Activity.fullScanActId, AdRequests.build(ScanGenerateActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Load failure: the dialog is closed, loadTopInterstitial is
                                // called, and the camera screen opens.
                                DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                Intent cameraUploadIntent = new Intent(ScanGenerateActivity.this, CameraUploadActivity.class);
                                cameraUploadIntent.putExtra("isBarcode", isBarcode);
                                startActivity(cameraUploadIntent);
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {

                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.isShowingAd = false;
                                        // Dismissal of the freshly loaded ad follows the same
                                        // steps as the shared-ad path.
                                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                        Intent cameraUploadIntent = new Intent(ScanGenerateActivity.this, CameraUploadActivity.class);
                                        cameraUploadIntent.putExtra("isBarcode", isBarcode);
                                        startActivity(cameraUploadIntent);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                        Intent cameraUploadIntent = new Intent(ScanGenerateActivity.this, CameraUploadActivity.class);
                                        cameraUploadIntent.putExtra("isBarcode", isBarcode);
                                        startActivity(cameraUploadIntent);
                                    }
                                });
                                // The flag is raised before show and cleared by either end
                                // callback above.
                                MyApplication.isShowingAd = true;
                                ad.show(ScanGenerateActivity.this);
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    } else {
                        // No ad tier applies: the camera screen opens at once.
                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                        Intent cameraUploadIntent = new Intent(ScanGenerateActivity.this, CameraUploadActivity.class);
                        cameraUploadIntent.putExtra("isBarcode", isBarcode);
                        startActivity(cameraUploadIntent);
                    }
                }
            } catch (Exception e) {
                // An exception in the ad code still opens the camera screen.
                DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                Intent cameraUploadIntent = new Intent(ScanGenerateActivity.this, CameraUploadActivity.class);
                cameraUploadIntent.putExtra("isBarcode", isBarcode);
                startActivity(cameraUploadIntent);
            }
        } else {
            // Odd count: direct navigation, with no ad and no loadTopInterstitial call.
            Intent cameraUploadIntent = new Intent(ScanGenerateActivity.this, CameraUploadActivity.class);
            cameraUploadIntent.putExtra("isBarcode", isBarcode);
            startActivity(cameraUploadIntent);
        }
        // Counted per accepted tap, not per screen actually opened.
        clickCount++;
    }

    private void openHistory() {
        // A tap within two seconds of the last accepted tap anywhere on this screen is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Counter reset applies here as in the other gated methods.
        if (resetFlag.equalsIgnoreCase("0")) {
            clickCount = 0;
        }
        // Even counts try for an interstitial before the history screen opens.
        if (clickCount % 2 == 0) {

            try {
                // The shared ad is shown only when it is set and fullScanActId is not "11";
                // otherwise the load-now branch decides.
                if (DisplayAdHelper.interstitialAd != null && !Splash_Activity.fullScanActId.equalsIgnoreCase("11")) {
                    MyApplication.isShowingAd = true;
                    DisplayAdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                            // Opened only after the ad closes, with the mode forwarded as
                            // isBarcode.
                            Intent historyIntent = new Intent(ScanGenerateActivity.this, ELVIACOLEMAN_HistoryActivity.class);
                            // The history screen gets the current mode flag as its isBarcode
                            // extra.
                            historyIntent.putExtra("isBarcode", isBarcode);
                            startActivity(historyIntent);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The shared reference is dropped once the ad is showing.
                            DisplayAdHelper.interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                            Intent historyIntent = new Intent(ScanGenerateActivity.this, ELVIACOLEMAN_HistoryActivity.class);
                            historyIntent.putExtra("isBarcode", isBarcode);
                            startActivity(historyIntent);
                        }
                    });
                    // The history screen is started from the callbacks, not here.
                    DisplayAdHelper.interstitialAd.show(ScanGenerateActivity.this);

                } else {
                    // Fallback order: load a fresh ad when allowed, otherwise navigate at once.
                    if (!Splash_Activity.fullScanActId.equalsIgnoreCase("11") && Splash_Activity.adsLoadingFlagAll.equalsIgnoreCase("1")) {
                        ProgressDialog dialog = new ProgressDialog(ScanGenerateActivity.this);
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        // A fresh, local interstitial. The shared slot is left untouched by this
                        // path.
                        InterstitialAd.load(ScanGenerateActivity.this, Splash_Activity.fullScanActId, AdRequests.build(ScanGenerateActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // A failed load still opens history after closing the dialog.
                                DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                Intent historyIntent = new Intent(ScanGenerateActivity.this, ELVIACOLEMAN_HistoryActivity.class);
                                historyIntent.putExtra("isBarcode", isBarcode);
                                startActivity(historyIntent);
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {

                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                        Intent historyIntent = new Intent(ScanGenerateActivity.this, ELVIACOLEMAN_HistoryActivity.class);
                                        historyIntent.putExtra("isBarcode", isBarcode);
                                        startActivity(historyIntent);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                        Intent historyIntent = new Intent(ScanGenerateActivity.this, ELVIACOLEMAN_HistoryActivity.class);
                                        historyIntent.putExtra("isBarcode", isBarcode);
                                        startActivity(historyIntent);
                                    }
                                });
                                // The flag is raised, then show is called, then the loading dialog
                                // is closed.
                                MyApplication.isShowingAd = true;
                                ad.show(ScanGenerateActivity.this);
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    } else {
                        // No ad tier applies: history opens without an ad.
                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                        Intent historyIntent = new Intent(ScanGenerateActivity.this, ELVIACOLEMAN_HistoryActivity.class);
                        historyIntent.putExtra("isBarcode", isBarcode);
                        startActivity(historyIntent);
                    }
                }
            } catch (Exception e) {
                // Fallback after an exception in any ad step.
                DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                Intent historyIntent = new Intent(ScanGenerateActivity.this, ELVIACOLEMAN_HistoryActivity.class);
                historyIntent.putExtra("isBarcode", isBarcode);
                startActivity(historyIntent);
            }
        } else {
            // Odd count: history opens at once.
            Intent historyIntent = new Intent(ScanGenerateActivity.this, ELVIACOLEMAN_HistoryActivity.class);
            historyIntent.putExtra("isBarcode", isBarcode);
            startActivity(historyIntent);
        }
        // Counted once per accepted tap, after whichever branch ran.
        clickCount++;
    }

    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // The media content is read without a null check. The lifecycle callback only defers to
        // super on video end, adding no behavior.
        VideoController videoController = nativeAd.getMediaContent().getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon, star rating and advertiser are optional assets, each checked before use.
        NativeAd.Image icon = nativeAd.getIcon();

        // A missing asset is made INVISIBLE, not GONE, so its space stays reserved and the layout
        // does not shift. A present asset is filled and set VISIBLE, which also undoes an earlier
        // hide.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The rating arrives as a Double and is null when the ad has none. floatValue converts it
        // for RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // A missing advertiser name hides its view in the same way as the icon.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Bound last, after every asset is filled, so the view is tied to the ad with its content
        // already in place.
        adView.setNativeAd(nativeAd);
    }

    private void scanImage(InputImage image) {

        // A new scanner is built for each image. Its result goes to openQrResult, which applies
        // the shared debounce and ad gate.
        new ImageCodeScanner()
                .setOnResultListener(this::openQrResult)
                .scan(image);
    }

    @Override
    public void onBackPressed() {
        // Back shares lastClickTime with the buttons: a Back press within two seconds of any
        // accepted tap is ignored and the activity stays open.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Back also uses the shared counter, so a Back press counts toward the next ad decision.
        if (resetFlag.equalsIgnoreCase("0")) {
            clickCount = 0;
        }
        // finish is called directly in every branch, never super.onBackPressed, so the activity
        // closes only through this gate.
        if (clickCount % 2 == 0) {

            try {
                // The shared interstitial is shown on the way out when it is ready and
                // fullScanActId is not "11".
                if (DisplayAdHelper.interstitialAd != null && !Splash_Activity.fullScanActId.equalsIgnoreCase("11")) {
                    MyApplication.isShowingAd = true;
                    DisplayAdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                            // Only this dismiss path, and its twin for a freshly loaded ad, set
                            // MainActivity.clickCount to 1 before closing. Show failure, load
                            // failure and the no-ad branches close without touching it.
                            MainActivity.clickCount = 1;

                            // The activity closes only after the ad is dismissed.
                            finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Frees the shared slot once the ad is on screen.
                            DisplayAdHelper.interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                            // A show failure closes the activity with no change to
                            // MainActivity.clickCount.
                            finish();
                        }
                    });
                    // show returns at once, so clickCount++ below runs before the activity
                    // finishes.
                    DisplayAdHelper.interstitialAd.show(ScanGenerateActivity.this);

                } else {
                    // An ad is loaded on the way out only when fullScanActId is not "11" and
                    // adsLoadingFlagAll is "1".
                    if (!Splash_Activity.fullScanActId.equalsIgnoreCase("11") && Splash_Activity.adsLoadingFlagAll.equalsIgnoreCase("1")) {
                        ProgressDialog dialog = new ProgressDialog(ScanGenerateActivity.this);
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        // The activity waits behind the loading dialog until this load resolves.
                        InterstitialAd.load(ScanGenerateActivity.this, Splash_Activity.fullScanActId, AdRequests.build(ScanGenerateActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {

                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                // A failed load still closes the activity, after the dialog is
                                // dismissed.
                                finish();
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {

                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                        // Same MainActivity.clickCount update as the shared-ad
                                        // dismiss path.
                                        MainActivity.clickCount = 1;

                                        finish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                                        // A show failure of the fresh ad closes the activity
                                        // without that update.
                                        finish();
                                    }
                                });
                                // The flag is raised before show. The dialog is dismissed right
                                // after show is requested.
                                MyApplication.isShowingAd = true;
                                ad.show(ScanGenerateActivity.this);
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    } else {
                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                        // No ad tier applies: loadTopInterstitial is called, then the activity
                        // finishes at once.
                        finish();
                    }
                }
            } catch (Exception e) {
                // An exception in the ad path still closes the activity.
                DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                finish();
            }
        } else {
            // Odd count: the activity closes at once, with no ad and no loadTopInterstitial call.
            finish();
        }
        // Incremented even though the activity is finishing. Being static, the value carries over
        // to the next instance of this screen.
        clickCount++;
    }
}
