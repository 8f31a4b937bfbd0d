/*
 * Shows a web link passed in the launching intent, with interstitial and native ads placed around
 * it. onCreate reads the ad unit ids and display flags from the "bdcPref" preferences and
 * pre-loads the shared interstitial. It then either launches MainSplash for a result, or calls
 * setupAds directly; a returning splash also leads to setupAds. setupAds starts the native ad load
 * at once and, after a three-second delay, runs showInterstitialThenLoad. Every route through that
 * method ends in loadWebPage. The static ad ids, DisplayAdHelper.interstitialAd and
 * MyApplication.isShowingAd are shared between the page path and the back-press path.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.notification;

import adconfig.AdRequestEntry;

import adutil.AdRequests;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.bratelin.lib.ActivityClass.MainSplash;

import java.util.ArrayList;
import java.util.List;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.DisplayAdHelper;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.ExitActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.MyApplication;

/**
 * A full-screen page that the app opens from a notification. The loading screen stays visible
 * until loadWebPage hides it, which happens only after the interstitial step has finished, failed
 * or been skipped.
 */
public class ELVIACOLEMAN_WebActivity extends AppCompatActivity {


    public WebView webView;
    public NativeAdView nativeAdView;
    /**
     * These are static, so the values read in onCreate outlive this instance and are seen by any
     * later instance before its own onCreate replaces them. The defaults "0" and "1" matter only
     * until onCreate overwrites both with preference values that default to "11".
     */
    public static String fullAdId = "0", nativeAdId = "1";
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    /**
     * Read from the intent extras "link" and "type" in onCreate. Either can be null. A null link
     * fails isWebUrl, so no page is loaded, and a null type simply doesn't match "3".
     */
    String link, type;
    public ProgressDialog loadingDialog;
    RelativeLayout loadingScreen;
    private AdLoader nativeAdLoader;

    /**
     * This is final and is assigned in the constructor, because a launcher must be registered
     * before the activity reaches its created state.
     */
    private final ActivityResultLauncher<Intent> resultLauncher;
    private FrameLayout nativeAdsFrame;

    public ELVIACOLEMAN_WebActivity() {
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onResultReturned
        );
    }

    /**
     * Must run after setContentView, since it looks up R.id.ad_view. It maps each asset child view
     * onto the NativeAdView so populateNativeAdView can fetch them back through the getters, and
     * only then does it start the load.
     */
    private void initNativeAdView(){
        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        loadNativeAd();
    }

    /**
     * The splash's result code and data are ignored. Any return from MainSplash, including a
     * cancel, continues into the normal ad-then-page sequence.
     */
    private void onResultReturned(ActivityResult result) {
        setupAds();
    }

    private void launchSplash(){
        resultLauncher.launch(new Intent(this, MainSplash.class));
    }

    /**
     * Video in the native ad starts with sound. The failure listener only calls super, so on a
     * failed load the ad frame keeps the INVISIBLE state it was given in onCreate.
     */
    private void loadNativeAd(){
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        nativeAdLoader = new AdLoader.Builder(this, nativeAdId)
                .withAdListener(new AdListener(){
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                })
                .withNativeAdOptions(adOptions)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        // The frame is revealed and filled only once the loader reports that it
                        // has no request still in progress.
                        if(!nativeAdLoader.isLoading()){
                            nativeAdsFrame.setVisibility(View.VISIBLE);
                            populateNativeAdView(nativeAd, nativeAdView);
                        }
                    }
                }).build();
        nativeAdLoader.loadAd(AdRequests.build(this));
    }

    /**
     * The loading screen is hidden before the URL check. It therefore disappears even when the
     * link is null or isn't http/https, in which case the WebView is left blank.
     */
    private void loadWebPage(String link) {
        loadingScreen.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            // This field belongs to the client instance, so each call to loadWebPage gets its own
            // dialog, created lazily on the first resource load.
            ProgressDialog pageDialog;

            @Override
            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires for every image, script and stylesheet. The null check
                // makes sure only one dialog is ever created for this client.
                if (pageDialog == null) {
                    pageDialog = new ProgressDialog(ELVIACOLEMAN_WebActivity.this);
                    pageDialog.setMessage("Loading...");
                    pageDialog.setCancelable(true);
                    pageDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageDialog.dismiss();
            }

            // Returning true on every path means the WebView never navigates by itself. An
            // http/https link is loaded again into the same view, while any other scheme, such as
            // "mailto:x" or "tel:123", is ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // JavaScript is switched on before loadUrl, so scripts run from the first page load
        // onward.
        webView.getSettings().setJavaScriptEnabled(true);
        if (isWebUrl(link)) {
            webView.loadUrl(link);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    private List<AdRequestEntry> adRequests = new ArrayList<>();
    /**
     * The headline, body and call-to-action views are filled unconditionally, and the casts assume
     * the layout declares TextView, TextView and Button for them. The icon, rating and advertiser
     * views are optional: each is set INVISIBLE when its asset is null, which keeps its layout
     * space. setNativeAd is called last, after every asset view has been filled.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView){
        VideoController videoController = nativeAd.getMediaContent().getVideoController();

        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        TextView headlineView = (TextView) adView.getHeadlineView();
        headlineView.setText(nativeAd.getHeadline());

        TextView bodyView = (TextView) adView.getBodyView();
        bodyView.setText(nativeAd.getBody());

        Button callToActionView = (Button) adView.getCallToActionView();
        callToActionView.setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }


    /**
     * Only runs the interstitial when the "janedoeshowinteratnotific" pref is "1". Every path
     * ends in loadWebPage(link), which also hides the loading screen, and every ad path
     * re-requests the shared interstitial so one is ready next time.
     */
    public void showInterstitialThenLoad() {
        if (prefs.getString("janedoeshowinteratnotific", "0").equalsIgnoreCase("1")) {
            try {
                // A fullAdId of "11", the default used in onCreate, skips every ad step here and
                // loads the page directly.
                if (DisplayAdHelper.interstitialAd != null && !fullAdId.equalsIgnoreCase("11")) {
                    // Marked as showing before show() is called. Both the dismiss and failure
                    // callbacks clear the flag again.
                    MyApplication.isShowingAd = true;
                    DisplayAdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                            loadWebPage(link);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                            loadWebPage(link);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The shared cached ad is cleared as soon as it appears, so it cannot
                            // be shown a second time. A replacement is requested when the ad is
                            // dismissed or fails.
                            DisplayAdHelper.interstitialAd = null;
                        }
                    });
                    DisplayAdHelper.interstitialAd.show(this);

                } else {
                    // No cached interstitial exists but ads are configured, so a fresh one is
                    // loaded. Meanwhile a non-cancelable dialog covers the screen, because the
                    // page is loaded only from the load callbacks.
                    if (!fullAdId.equalsIgnoreCase("11")) {
                        MyApplication.isShowingAd = true;
                        final ProgressDialog dialog = new ProgressDialog(this);
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        InterstitialAd.load(this,fullAdId,AdRequests.build(this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                                // A failed fresh load still asks DisplayAdHelper to fill the
                                // shared cache before the page opens, so the next visit may have a
                                // ready ad.
                                DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                                loadWebPage(link);
                            }

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                                        loadWebPage(link);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                                        loadWebPage(link);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }
                                });
                                // The flag is set again just before show(). The dialog is
                                // dismissed right after show() is called, while the full-screen ad
                                // is taking over the screen.
                                MyApplication.isShowingAd = true;
                                interstitialAd.show(ELVIACOLEMAN_WebActivity.this);
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                        });
                    }

                    else {
                        DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                        loadWebPage(link);
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while setting up or showing the ad falls back to the plain
                // page load, so the user still reaches the link.
                DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                loadWebPage(link);
            }
        } else {
            loadWebPage(link);
        }
        // This log line is written on every call, whichever branch ran.
        Log.d("TAG", "The interstitial ad wasn't ready yet.");
    }


    /**
     * The native ad load starts now, while the interstitial step waits three seconds. Both
     * requests therefore run during the delay.
     */
    void setupAds(){
        showAdThenLoadPage();
        initNativeAdView();
    }

    /**
     * This only builds the dialog; the delayed runnable hides it. A new dialog replaces
     * loadingDialog on every call.
     */
    public void createLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("Showing Ads");
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);
    }

    /**
     * Kept in a field so that onDestroy can remove the pending runnable. The no-argument Handler
     * binds to the calling thread's looper, which is the main thread here.
     */
    private Handler adDelayHandler;

    @Override
    protected void onDestroy() {
        // The delayed ad step must not run on a closed screen.
        if (adDelayHandler != null) adDelayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The interstitial step runs 3000 ms after this call. The loading screen set VISIBLE in
     * onCreate covers the activity until loadWebPage hides it.
     */
    public void showAdThenLoadPage() {
        createLoadingDialog();
        adDelayHandler = new Handler();
        final Runnable runnable = new Runnable() {
            public void run() {
                loadingDialog.hide();
                showInterstitialThenLoad();

            }
        };
        adDelayHandler.postDelayed(runnable, 3000);
    }


    /**
     * Three outcomes. The exit interstitial runs when "janedoeshowinteronexitnotifi" is "1".
     * Otherwise ExitActivity opens when "janedoeshowexitinnotifi" is "1". Otherwise
     * finishAffinity closes every activity of this task. Each route to ExitActivity passes
     * isFromWeb=true.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. On every route that opens ExitActivity, this
        // activity stays in the back stack rather than finishing.
        if (prefs.getString("janedoeshowinteronexitnotifi", "0").equalsIgnoreCase("1")) {
            try {
                if (DisplayAdHelper.interstitialAd != null && !fullAdId.equalsIgnoreCase("11")) {
                    MyApplication.isShowingAd = true;
                    DisplayAdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                            Intent intent = new Intent(ELVIACOLEMAN_WebActivity.this, ExitActivity.class);
                            intent.putExtra("isFromWeb", true);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                            Intent intent = new Intent(ELVIACOLEMAN_WebActivity.this, ExitActivity.class);
                            intent.putExtra("isFromWeb", true);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // As on the page path, the cached ad is cleared once it is shown. A
                            // new one is requested from the dismiss or failure callback.
                            DisplayAdHelper.interstitialAd = null;
                        }
                    });
                    DisplayAdHelper.interstitialAd.show(this);

                } else {
                    // Unlike the notification path, a fresh load on back press also needs
                    // "janedoeadsloadingflgall" to be "1". Otherwise ExitActivity opens with no
                    // ad.
                    if (!fullAdId.equalsIgnoreCase("11") && prefs.getString("janedoeadsloadingflgall", "0").equalsIgnoreCase("1")) {
                        // The dialog cannot be cancelled, so the user waits until the fresh
                        // interstitial loads or fails. ExitActivity opens only from those
                        // callbacks.
                        final ProgressDialog dialog = new ProgressDialog(this);
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        InterstitialAd.load(this,fullAdId,AdRequests.build(this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                                DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                                Intent intent = new Intent(ELVIACOLEMAN_WebActivity.this, ExitActivity.class);
                                intent.putExtra("isFromWeb", true);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                                        Intent intent = new Intent(ELVIACOLEMAN_WebActivity.this, ExitActivity.class);
                                        intent.putExtra("isFromWeb", true);
                                        startActivity(intent);

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.isShowingAd = false;
                                        DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                                        Intent intent = new Intent(ELVIACOLEMAN_WebActivity.this, ExitActivity.class);
                                        intent.putExtra("isFromWeb", true);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }
                                });
                                // Unlike the no-ad branches here, this path sets isShowingAd only
                                // once the ad has loaded, just before it is shown.
                                MyApplication.isShowingAd = true;
                                interstitialAd.show(ELVIACOLEMAN_WebActivity.this);
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                        });
                    } else {
                        // Reached when the ad id is "11" or the loading flag is off. The shared
                        // cache is still asked to refill before ExitActivity opens.
                        DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                        Intent intent = new Intent(ELVIACOLEMAN_WebActivity.this, ExitActivity.class);
                        intent.putExtra("isFromWeb", true);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                // Any exception during the exit-ad setup still ends in ExitActivity, so back press
                // never silently does nothing.
                DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);
                Intent intent = new Intent(ELVIACOLEMAN_WebActivity.this, ExitActivity.class);
                intent.putExtra("isFromWeb", true);
                startActivity(intent);
            }

        } else if (prefs.getString("janedoeshowexitinnotifi", "0").equalsIgnoreCase("1")) {
            Intent intent = new Intent(ELVIACOLEMAN_WebActivity.this, ExitActivity.class);
            intent.putExtra("isFromWeb", true);
            startActivity(intent);
        } else {
            // finishAffinity finishes this activity and every activity below it in the current
            // task that shares its affinity.
            finishAffinity();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_web);
        Log.e("getmetype", "web ");

        // FLAG_KEEP_SCREEN_ON stops the display from sleeping while the ad delay and the page load
        // run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.e("getmetype", "next ");

        Intent intent = getIntent();
        if (intent != null) {


            link = intent.getStringExtra("link");
            // This reads getIntent() again rather than the local intent; both refer to the same
            // launching intent.
            type = getIntent().getStringExtra("type");
        }

        // This is set true before any ad appears. In the shown code it goes back to false only
        // inside the interstitial dismiss and failure callbacks, so it stays true on paths that
        // skip the ad.
        MyApplication.isShowingAd = true;
        webView = findViewById(R.id.webView1);
        // Overview mode together with a wide viewport lays the page out at its full width and
        // zooms out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        loadingScreen = findViewById(R.id.rl_loadingscreen);

        loadingScreen.setVisibility(View.VISIBLE);

        prefs = getSharedPreferences("bdcPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // A missing preference key yields "11", the value that showInterstitialThenLoad and
        // onBackPressed treat as "skip the interstitial". The native id falls back to the same
        // value.
        fullAdId = prefs.getString("janedoefull_notiWebactivity", "11");
        nativeAdId = prefs.getString("janedoewebnotification_native", "11");
        nativeAdsFrame = findViewById(R.id.flNativeAds);
        nativeAdsFrame.setVisibility(View.INVISIBLE);

        // The shared interstitial is requested here, so a cached ad can already be in
        // DisplayAdHelper.interstitialAd by the time the delayed step checks it.
        DisplayAdHelper.loadInterstitialWithId(getApplicationContext(), fullAdId);

        // Worked cases: hasMatch true and type "3" launches the splash after 100 ms and defers
        // setupAds until the splash returns. hasMatch true with type "1" or null, or hasMatch
        // false, calls setupAds at once. "3".equalsIgnoreCase keeps a null type safe.
        if(prefs.getBoolean("hasMatch", false)){
            if("3".equalsIgnoreCase(type)){
                new Handler().postDelayed(this::launchSplash, 100);
            } else setupAds();
        } else setupAds();


    }
}
