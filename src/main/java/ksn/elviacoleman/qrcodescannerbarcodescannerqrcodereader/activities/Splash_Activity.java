/*
 * Runs the launch screen: it shows a loading animation, reads saved ad settings, refreshes them
 * from a remote text file when online, and then chooses the next step. The settings live in public
 * static fields that other screens read, and a successful fetch saves them back to the "bdcPref"
 * preferences. checkMatchAndProceed compares the device country code with a fetched list: a match
 * opens MainSplash for a result, and otherwise (or after that result) requestConsentThenAds may
 * show a consent dialog. showAppOpenAd then waits for an app-open ad, and goToMainActivity opens
 * MainActivity. loadRemoteConfig sets prefs and prefsEditor, so it must run before every later
 * step.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import barcode.DeviceUtils;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bratelin.lib.ActivityClass.MainSplash;

import java.io.IOException;
import java.util.List;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.MainActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.ScanGenerateActivity;

import usage.DataUsage;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class Splash_Activity extends AppCompatActivity {
    /**
     * True when the device country was found in the match list, and saved as "hasMatch". It keeps
     * its earlier value whenever the country code is null.
     */
    public static boolean userMatched;
    /**
     * loadRemoteConfig replaces most of these starting values with saved ones, which default to
     * "11". Fields it does not read back, such as matchList and firstUserFlag, change only on a
     * successful fetch.
     */
    public static String adsLoadingFlag = "0";
    public static String adsLoadingFlagAll = "0";
    public static String matchList = "";
    public static String firstUserFlag = "0";
    public static String showInterstitialAtNotific = "0";
    public static String showInterstitialOnExitNotif = "0";
    public static String showExitInNotif = "0";
    public static String fullNotiWebActivityId = "11";
    public static String webNotificationNative = "11";
    public static String bannerStartId = "11";
    public static String bannerResultQrId = "11";
    public static String fullPreloadId = "11";
    public static String fullMainId = "11";
    public static String fullMainBackId = "11";
    public static String fullScanActId = "11";
    public static String fullScanResultBackId = "11";
    public static String fullGenerateToolId = "11";
    public static String fullGenerateToolBackId = "11";
    public static String nativeScanOptionId = "11";
    public static String nativeCameraId = "11";
    public static String nativeGenToolId = "11";
    public static String appOpenSplashId = "11";
    public static String appOpenId = "11";
    public static String publisherId = "11";
    ImageView loadingGif;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private long remainingSeconds; // seconds left on the splash countdown
    private ConsentSDK consentDialog;

    /**
     * Registered in a field initializer so that it exists before the activity starts. Every
     * MainSplash result comes back to onFirstLaunchResult.
     */
    private final ActivityResultLauncher<Intent> intentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onFirstLaunchResult(result)
    );

    // Waits up to the given seconds for the app open ad, then goes to Main
    private void startSplashCountdown(long seconds) {

        // Ticks once a second. Each acting branch cancels the timer, and a cancelled
        // CountDownTimer never reaches onFinish, so only one path leads to MainActivity.
        CountDownTimer timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: with 28500 ms left, 28 + 1 = 29. On the first tick
                // the value still equals seconds (29990 ms gives 30), so the checks below act only
                // from about one second in.
                remainingSeconds = (millisUntilFinished / 1000) + 1;

                // The branches are tried in order: offline, then load failure, then ad ready. When
                // none of them holds, the timer keeps running.
                if (remainingSeconds < seconds && !isNetworkAvailable()) {
                    // Offline: stop waiting and go to Main
                    MyApplication.isShowingAd = false;
                    goToMainActivity();
                    this.cancel();
                } else if (remainingSeconds < seconds && ((MyApplication) getApplication()).appOpenAdManager.isLoadFailed()) {
                    // Stop waiting and go to Main
                    MyApplication.isShowingAd = false;
                    ((MyApplication) getApplication()).appOpenAdManager.isLoading = false;
                    goToMainActivity();
                    this.cancel();

                } else if (remainingSeconds < seconds && ((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
                    // Ad is ready: show it now
                    Application application = getApplication();
                    // If the application is not a MyApplication there is nothing to show, so it
                    // goes straight to Main.
                    if (application instanceof MyApplication) {
                        ((MyApplication) application)
                                .showAdIfAvailable(Splash_Activity.this, new MyApplication.OnShowAdCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        MyApplication.isShowingAd = false;
                                        goToMainActivity();
                                    }
                                });
                        this.cancel();
                    } else {
                        MyApplication.isShowingAd = false;
                        goToMainActivity();
                        this.cancel();
                    }

                }

            }

            @Override
            public void onFinish() {
                // Reached only after the full wait, when no tick branch has cancelled the timer.
                remainingSeconds = 0;
                // Time is up: show the ad if available, then go to Main
                Application application = getApplication();
                if (application instanceof MyApplication) {
                    ((MyApplication) application)
                            .showAdIfAvailable(Splash_Activity.this, new MyApplication.OnShowAdCompleteListener() {
                                @Override
                                public void onComplete() {
                                    MyApplication.isShowingAd = false;
                                    goToMainActivity();
                                }
                            });
                } else {
                    MyApplication.isShowingAd = false;
                    goToMainActivity();
                }

            }
        };
        timer.start();
    }

    /**
     * Must run before checkMatchAndProceed and onFirstLaunchResult, because it sets the prefs and
     * prefsEditor they use.
     */
    private void loadRemoteConfig() {
        prefs = getSharedPreferences("bdcPref", Context.MODE_PRIVATE); // Initialize prefs early
        prefsEditor = prefs.edit();

        // Retrieve current saved values
        adsLoadingFlag = prefs.getString("janedoeadsloadingflg", "11");
        adsLoadingFlagAll = prefs.getString("janedoeadsloadingflgall", "11");
        bannerStartId = prefs.getString("banner_start", "11");
        bannerResultQrId = prefs.getString("banner_resultqr", "11");
        fullPreloadId = prefs.getString("janedoefull_preload", "11");
        fullMainId = prefs.getString("janedoefull_main", "11");
        fullMainBackId = prefs.getString("janedoefull_main_back", "11");
        fullScanActId = prefs.getString("janedoefull_scanact", "11");
        fullScanResultBackId = prefs.getString("janedoefull_scanResult_back", "11");
        fullGenerateToolId = prefs.getString("janedoefull_generate_tool", "11");
        fullGenerateToolBackId = prefs.getString("janedoefull_generate_tool_back", "11");
        nativeScanOptionId = prefs.getString("native_scan_option", "11");
        nativeCameraId = prefs.getString("native_camera", "11");
        nativeGenToolId = prefs.getString("native_gen_tool", "11");
        appOpenSplashId = prefs.getString("appopenSplash", "11");
        appOpenId = prefs.getString("appopen", "11");
        publisherId = prefs.getString("pubid", "11");

        // Check network availability and new config fetch
        if (isNetworkAvailable()) {
            try {
                OkHttpClient client = new OkHttpClient();
                // The address is the applink string resource, followed by the package name,
                // followed by the fixed suffix.
                String url = getResources().getString(R.string.applink) + getPackageName() + "V7.txt";

                Request request = new Request.Builder().url(url).build();

                // enqueue returns at once, and both callbacks run on an OkHttp worker thread. That
                // is why each one hands checkMatchAndProceed to the UI thread, and why the static
                // fields are written from that worker thread.
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        // A network error keeps the saved values and moves on to the next step.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkMatchAndProceed();
                            }
                        });
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        // A non-success response falls back to the saved values before any value is
                        // parsed or saved; thrown from here, OkHttp would only log it.
                        if (!response.isSuccessful()) {
                            response.close();
                            onFailure(call, new IOException("Unexpected code " + response));
                            return;
                        }

                        // Prints each response header to standard output; nothing else reads them.
                        Headers headers = response.headers();
                        for (int i = 0; i < headers.size(); i++) {
                            System.out.println(headers.name(i) + ": " + headers.value(i));
                        }

                        // The body is read whole. It holds '#'-separated entries, each a key and a
                        // value split on '$'. For example, "appopen$X#pubid$Y" yields the entries
                        // "appopen$X" and "pubid$Y".
                        String body = response.body().string().trim();
                        String[] entries = body.split("#");

                        // Keys are trimmed before matching. Unknown keys, including the empty key
                        // from an empty body, match no case and are skipped, and a later duplicate
                        // key overwrites an earlier one.
                        for (int i = 0; i < entries.length; i++) {
                            String key = entries[i].split("\\$")[0].trim();

                            switch (key) {
                                case "startFlagOnline":
                                    // The values for these first three keys go into other classes'
                                    // static fields, not into this class.
                                    MainActivity.adState = entries[i].split("\\$")[1].trim();
                                    break;
                                case "scanFlagOnline":
                                    ScanGenerateActivity.resetFlag = entries[i].split("\\$")[1].trim();
                                    break;
                                case "deadlineuser":
                                    try {
                                        // A value that does not parse as a double leaves
                                        // DataUsage.limitMb unchanged.
                                        DataUsage.limitMb = Double.parseDouble(entries[i].split("\\$")[1].trim());
                                    } catch (Exception e) {
                                    }
                                    break;
                                case "janedoefirstuser":
                                    firstUserFlag = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoeadsloadingflg":
                                    adsLoadingFlag = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoeadsloadingflgall":
                                    adsLoadingFlagAll = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoecnlst":
                                    // The try keeps an entry with no '$' value part from ending
                                    // the response handling.
                                    try {
                                        matchList = entries[i].split("\\$")[1].trim();
                                    } catch (Exception e) {
                                    }
                                    break;
                                case "janedoeshowinteratnotific":
                                    showInterstitialAtNotific = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoeshowinteronexitnotifi":
                                    showInterstitialOnExitNotif = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoeshowexitinnotifi":
                                    showExitInNotif = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoefull_notiWebactivity":
                                    fullNotiWebActivityId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoewebnotification_native":
                                    webNotificationNative = entries[i].split("\\$")[1].trim();
                                    break;
                                case "banner_start":
                                    bannerStartId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "banner_resultqr":
                                    bannerResultQrId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoefull_preload":
                                    fullPreloadId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoefull_main":
                                    fullMainId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoefull_main_back":
                                    fullMainBackId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoefull_scanact":
                                    fullScanActId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoefull_scanResult_back":
                                    fullScanResultBackId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoefull_generate_tool":
                                    fullGenerateToolId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "janedoefull_generate_tool_back":
                                    fullGenerateToolBackId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "native_scan_option":
                                    nativeScanOptionId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "native_camera":
                                    nativeCameraId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "native_gen_tool":
                                    nativeGenToolId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "appopenSplash":
                                    appOpenSplashId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "appopen":
                                    appOpenId = entries[i].split("\\$")[1].trim();
                                    break;
                                case "pubid":
                                    publisherId = entries[i].split("\\$")[1].trim();
                                    break;
                            }
                        }

                        // Save values to SharedPreferences after fetching new config
                        prefsEditor.putString("janedoeadsloadingflg", adsLoadingFlag);
                        // Only the ad flags and ids are saved here. firstUserFlag, matchList and
                        // the values handed to other classes last only for this process, and the
                        // notification flags saved here are not read back by loadRemoteConfig.
                        prefsEditor.putString("janedoeadsloadingflgall", adsLoadingFlagAll);
                        prefsEditor.putString("janedoeshowinteratnotific", showInterstitialAtNotific);
                        prefsEditor.putString("janedoeshowinteronexitnotifi", showInterstitialOnExitNotif);
                        prefsEditor.putString("janedoeshowexitinnotifi", showExitInNotif);
                        prefsEditor.putString("janedoefull_notiWebactivity", fullNotiWebActivityId);
                        prefsEditor.putString("janedoewebnotification_native", webNotificationNative);
                        prefsEditor.putString("banner_start", bannerStartId);
                        prefsEditor.putString("banner_resultqr", bannerResultQrId);
                        prefsEditor.putString("janedoefull_preload", fullPreloadId);
                        prefsEditor.putString("janedoefull_main", fullMainId);
                        prefsEditor.putString("janedoefull_main_back", fullMainBackId);
                        prefsEditor.putString("janedoefull_scanact", fullScanActId);
                        prefsEditor.putString("janedoefull_scanResult_back", fullScanResultBackId);
                        prefsEditor.putString("janedoefull_generate_tool", fullGenerateToolId);
                        prefsEditor.putString("janedoefull_generate_tool_back", fullGenerateToolBackId);
                        prefsEditor.putString("native_scan_option", nativeScanOptionId);
                        prefsEditor.putString("native_camera", nativeCameraId);
                        prefsEditor.putString("native_gen_tool", nativeGenToolId);
                        prefsEditor.putString("appopenSplash", appOpenSplashId);
                        prefsEditor.putString("appopen", appOpenId);
                        prefsEditor.putString("pubid", publisherId);
                        // commit blocks until the data is written. This runs on the OkHttp worker
                        // thread, so the UI thread does not wait for it.
                        prefsEditor.commit();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkMatchAndProceed();
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // Errors while building or queuing the request also fall back to the saved values.
                // One example is a malformed address rejected by Request.Builder.url.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkMatchAndProceed();
                    }
                });
            }
        } else {
            checkMatchAndProceed();
        }
    }

    // --------------- User Consent to collect User Data --------------------
    private void createConsentDialog(Context context) {
        // Rebuilt on every requestConsentThenAds call, so it always uses the current publisherId,
        // which may have just come from the fetch.
        consentDialog = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(
                        getString(R.string.privacy_link))
                .addPublisherId(publisherId)
                .build();
    }

    // ------------- Check Network is available or not ---------------

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network or it is not connected. It checks only
        // connectivity, not whether the config host can be reached.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Any result moves on to consent. Only RESULT_OK records isFirstUser, which lets later
     * launches with firstUserFlag "1" skip the country check.
     */
    private void onFirstLaunchResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            prefsEditor.putBoolean("isFirstUser", true);
            prefsEditor.commit();
        }
        requestConsentThenAds();
    }

    /**
     * Both openers launch MainSplash through intentLauncher, so its result always returns to
     * onFirstLaunchResult.
     */
    private void openMainSplashWithAd() {
        intentLauncher.launch(new Intent(Splash_Activity.this, MainSplash.class));
    }

    private void openMainSplash() {
        intentLauncher.launch(new Intent(Splash_Activity.this, MainSplash.class));
    }

    /**
     * Waits 2000 ms on the calling thread's looper, then starts loading the shared interstitial
     * and opens MainActivity. The load uses the application context, which outlives this activity,
     * and finish removes the splash from the back stack.
     */
    private void goToMainActivity() {
        new Handler(Looper.myLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Preload the interstitial ad
                        DisplayAdHelper.loadTopInterstitial(
                                Splash_Activity.this.getApplicationContext());
                        startActivity(
                                new Intent(
                                        Splash_Activity.this,
                                        MainActivity.class));
                        finish();
                    }
                },
                2000);
    }

    public void showAppOpenAd() {
        remainingSeconds = 0;

        // No ad yet: start loading one now
        if (!((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
            ((MyApplication) getApplication()).appOpenAdManager.loadAd(this);
        }

        // If appOpenSplashId is still the "11" default, it skips the wait and goes to Main after
        // the usual 2 s delay. Any other value waits up to 30 s for the app-open ad whose load was
        // started above.
        if (!appOpenSplashId.equalsIgnoreCase("11")) {
            startSplashCountdown(30);
        } else goToMainActivity();
    }

    /**
     * Returns true once saveConsentDone has run. The "consentpreff" store is separate from
     * "bdcPref".
     */
    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);
    }

    /**
     * Runs on the UI thread after the config step. With firstUserFlag "1", a stored isFirstUser
     * goes straight to consent; otherwise the country code decides. If the list built from
     * matchList contains the code, userMatched is true and MainSplash opens after 100 ms. A null
     * code or no match goes to consent at once.
     */
    void checkMatchAndProceed() {
        // matchList is set only by the fetch, so without a successful fetch this works on the
        // empty default.
        List<String> listMatch = DeviceUtils.splitIntoChunks(matchList, 2);
        String countryCode = DeviceUtils.getCountryCode(this);

        if (firstUserFlag.equalsIgnoreCase("1")) {

            if (prefs.getBoolean("isFirstUser", false)) {
                requestConsentThenAds();
            } else {
                // With no country code, userMatched is not recomputed, so "hasMatch" stores its
                // earlier value. That value is false unless something set it earlier in the
                // process.
                if (countryCode == null) {
                    try {
                        prefsEditor.putBoolean("hasMatch", userMatched).commit();
                    } catch (Exception e) {
                    }
                    requestConsentThenAds();

                } else {

                    try {
                        userMatched = listMatch.contains(countryCode);
                    } catch (Exception e) {
                    }

                    if (userMatched) {
                        try {
                            prefsEditor.putBoolean("hasMatch", userMatched).commit();
                        } catch (Exception e) {
                        }
                        // new Handler() uses the looper of the current UI thread, so the launch is
                        // posted to run after this call returns.
                        new Handler().postDelayed(
                                () -> openMainSplashWithAd(),100);
                    } else {
                        try {
                            prefsEditor.putBoolean("hasMatch", userMatched).commit();
                        } catch (Exception e) {
                        }
                        requestConsentThenAds();
                    }
                }
            }

        } else {
            // Runs the same checks as above without the isFirstUser shortcut, and a match opens
            // MainSplash through openMainSplash.
            if (countryCode == null) {
                try {
                    prefsEditor.putBoolean("hasMatch", userMatched).commit();
                } catch (Exception e) {
                }
                requestConsentThenAds();

            } else {

                try {
                    userMatched = listMatch.contains(countryCode);
                } catch (Exception e) {
                }
                if (userMatched) {
                    try {
                        prefsEditor.putBoolean("hasMatch", userMatched).commit();
                    } catch (Exception e) {
                    }
                    new Handler().postDelayed(() -> openMainSplash(), 100);
                } else {
                    try {
                        prefsEditor.putBoolean("hasMatch", userMatched).commit();
                    } catch (Exception e) {
                    }
                    requestConsentThenAds();
                }
            }
        }
    }

    void requestConsentThenAds() {
        // The consent object is built before the checks, so consentDialog is never null when
        // checkConsent runs.
        createConsentDialog(getApplicationContext());
        // The dialog is skipped when consent was stored earlier, when offline, or when
        // isUserLocationWithinEea returns false. The app-open step follows in every case.
        if (isConsentDone() || !isNetworkAvailable() || !ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
            showAppOpenAd();
            return;
        }

        consentDialog.checkConsent(
                new ConsentSDK.ConsentCallback() {
                    @Override
                    public void onResult(boolean rc) {
                        // The callback value is not examined. Any answer marks consent as done,
                        // closes the shared dialog and continues, so later launches skip the
                        // dialog.
                        saveConsentDone();
                        ConsentSDK.Builder.dialog.dismiss();
                        showAppOpenAd();
                    }
                });
    }

    void saveConsentDone() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        // apply writes to disk in the background but updates the in-memory value at once, so
        // isConsentDone sees true straight away.
        editor.apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Mirrors onFirstLaunchResult for results delivered with request code 100.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                prefsEditor.putBoolean("isFirstUser", true);
                prefsEditor.commit();
            }
            requestConsentThenAds();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        loadingGif = findViewById(R.id.gif);
        Glide.with(this).load(R.drawable.loading).into(loadingGif);
        // Starts the config step, which ends in checkMatchAndProceed on the UI thread. When
        // online, that happens after onCreate returns.
        loadRemoteConfig();
        // The screen size is read before scaling. Each call passes false, so heights use the width
        // ratio: on a 1440-pixel-wide screen the logo becomes 1440 by 1480.
        DisplayAdHelper.updateScreenSize(Splash_Activity.this);

        DisplayAdHelper.setScaledSizeOptional(findViewById(R.id.splash_logo), 1080, 1110, false);
        DisplayAdHelper.setScaledSizeOptional(findViewById(R.id.text), 812, 125, false);
        DisplayAdHelper.setScaledSizeOptional(findViewById(R.id.gif), 160, 160, false);
        // Initializes Firebase before subscribing to the messaging topic. The completion listener
        // is empty, so the outcome of the subscription is ignored.
        com.google.firebase.FirebaseApp.initializeApp(this);
       FirebaseMessaging.getInstance().subscribeToTopic("fire_janedoe_qrcodescanner").addOnCompleteListener(new OnCompleteListener<Void>() {
           @Override
           public void onComplete(Task<Void> task) {
           }
       });

    }
}
