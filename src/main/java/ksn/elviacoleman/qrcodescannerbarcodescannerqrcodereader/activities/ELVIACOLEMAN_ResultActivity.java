/*
 * Shows one result passed in under the "qrCode" extra and offers copy, share and a type-dependent
 * action button. The result's numeric type picks both the action button's icon in showResult and
 * what search does: open mail, SMS or the dialer, do nothing for Wi-Fi, or run a web search for
 * anything else. An interstitial ad is preloaded in onCreate and used by onBackPressed. The shared
 * MyApplication.isShowingAd flag is held true while an ad is on screen. copy, search and share
 * share one 2000 ms debounce.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import adutil.AdRequests;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import barcode.DeviceUtils;
import barcode.ParsedBarcode;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

public class ELVIACOLEMAN_ResultActivity extends HeaderActivity {

  Context context;

    TextView resultTextView;
    ImageView searchIcon;

    /**
     * Set by showResult. search reads its type and fields, so search relies on showResult having
     * found a result.
     */
    ParsedBarcode result;
    /**
     * The display text of the result. It is what gets shown, copied, shared and searched, while
     * the mail action uses the raw text instead.
     */
    String resultText;

    /**
     * The preloaded ad: null until loading succeeds, and cleared again once it is shown, so one
     * loaded ad is shown at most once.
     */
    InterstitialAd interstitialAd;
    /**
     * Shared by copy, search and share, so any one of them blocks all three for 2000 ms after it
     * runs.
     */
    private long lastClickTime = 0;

    /**
     * shows result
     */
    private void showResult(){
        // With no extras, or no result under "qrCode", a toast is shown and the activity finishes.
        // Types 6, 5, 4 and 3 get the Wi-Fi, call, SMS and mail icons; every other type gets the
        // search icon.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            result = (ParsedBarcode) extras.getSerializable("qrCode");

            if(result!=null){
                resultText = result.getDisplayText();

                switch (result.getType()){
                    case 6: searchIcon.setImageResource(R.drawable.wifi1);
                        break;
                    case 5:searchIcon.setImageResource(R.drawable.call1);
                        break;
                    case 4:searchIcon.setImageResource(R.drawable.sms1);
                        break;
                    case 3:searchIcon.setImageResource(R.drawable.mail1);
                        break;
                    default: searchIcon.setImageResource(R.drawable.search1);
                }
            } else {
                Toast.makeText(context, "Something went wrong ", Toast.LENGTH_SHORT).show();
                finish();
            }
            resultTextView.setText(resultText);

        }else{
            Toast.makeText(this, "Something went wrong while fetching result please try again", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    /**
     * Requests an ad only when none is cached and the ad id is not "11"; with id "11", no ad is
     * requested here or in onBackPressed. The callback fills the field on success and leaves it
     * null on failure, so onBackPressed falls back to its other paths.
     */
    void loadInterstitialAd(){

        if (interstitialAd == null && !Splash_Activity.fullMainBackId.equalsIgnoreCase("11")){

            InterstitialAd.load(context, Splash_Activity.fullMainBackId, AdRequests.build(context), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ELVIACOLEMAN_ResultActivity.this.interstitialAd =interstitialAd;
                }
            });
        }
    }

    /**
     * Asks DisplayAdHelper to update its screen size first, then resizes the three action buttons
     * and the back arrow.
     */
    public void scaleViews(){
        DisplayAdHelper.updateScreenSize(this);
        DisplayAdHelper.setScaledSizeOptional(findViewById(R.id.searchOnGoogle),370 , 191, false);
        DisplayAdHelper.setScaledSizeOptional(findViewById(R.id.copy),370 , 191, false);
        DisplayAdHelper.setScaledSizeOptional(findViewById(R.id.share),370 , 191, false);
        DisplayAdHelper.setScaledSizeOptional(findViewById(R.id.ivback),64 , 64, false);
    }

    /**
     * Puts resultText on the primary clipboard as plain text and confirms with a toast.
     */
    public void copy(View v){
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
            return;
        lastClickTime = SystemClock.elapsedRealtime();

        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData myClip= ClipData.newPlainText("label", resultText);
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(this, "Text copied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Back has three paths. A cached ad is shown and the screen closes when it is dismissed or
     * fails. If adsLoadingFlagAll is "1", an ad is loaded now behind a dialog the user cannot cancel.
     * Otherwise the screen closes at once. Any exception also closes it, so back always leaves.
     */
    @Override
    public void onBackPressed() {
        try {
            if (interstitialAd !=null && !Splash_Activity.fullMainBackId.equalsIgnoreCase("11")) {

                // Set before show so the flag is already true while the ad is up; each callback
                // that finishes the activity clears it again.
                MyApplication.isShowingAd=true;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.isShowingAd=false;
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.isShowingAd=false;
                        finish();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Dropping the reference once the ad is shown keeps the same ad from being
                        // shown a second time.
                        interstitialAd =null;
                    }
                });
                interstitialAd.show(this);

            }
            else if(!Splash_Activity.fullMainBackId.equalsIgnoreCase("11") &&Splash_Activity.adsLoadingFlagAll.equalsIgnoreCase("1")){
                // The dialog cannot be cancelled, so the user waits until the ad loads or fails;
                // both outcomes end in finish.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Showing Ads...");
                progressDialog.show();

                InterstitialAd.load(this, Splash_Activity.fullMainBackId, AdRequests.build(this), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.isShowingAd=false;
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.isShowingAd=false;
                                finish();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        MyApplication.isShowingAd=true;
                        ad.show(ELVIACOLEMAN_ResultActivity.this);
                        // The dialog is dismissed only after show has been called, so it stays up
                        // until the ad takes over.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                    }
                });
            }
            else {
                finish();
            }
        }catch (Exception e){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DeviceUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        DeviceUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;
        setContentView(R.layout.elviacoleman_activity_result);

        context=this;
        // Runs after context is assigned, because the ad request is built from it.
        loadInterstitialAd();


        scaleViews();
        setHeaderText("Results");

        resultTextView = findViewById(R.id.barcodeText);
        searchIcon=findViewById(R.id.searchOnGoogle);

        // Needs resultTextView and searchIcon found just above, since it writes to both.
        showResult();

        // Tapping the back layout goes through onBackPressed, so it gets the same ad handling as
        // the system back.
        findViewById(R.id.back_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });


    }

    public void search(View v){
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
            return;
        lastClickTime = SystemClock.elapsedRealtime();

        // Uses the same type codes as showResult. Mail uses the raw text as the URI, SMS and phone
        // use the parsed fields, Wi-Fi only resets the icon, and anything else searches the web
        // for the display text.
        switch (result.getType()){
            case 3: // e-mail
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(result.getText()));
                try { startActivity(intent); }
                catch (ActivityNotFoundException ex) {
                    Log.e("TAG", "search: ",ex );
                    Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4: // sms
                intent = new Intent( Intent.ACTION_VIEW );
                intent.putExtra( "sms_body", result.smsBody);
                intent.setType("vnd.android-dir/mms-sms");
                intent.setData(Uri.parse("sms:"+result.phone));
                try { startActivity(intent); }
                catch (ActivityNotFoundException ex) {
                    Log.e("TAG", "search: ",ex );
                    Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5: // phone
                intent =new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel: " +  result.phone));
                try { startActivity(intent); }
                catch (ActivityNotFoundException ex) {
                    Log.e("TAG", "search: ",ex );
                    Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
                break;
            case 6: // wifi
                searchIcon.setImageResource(R.drawable.wifi1);
                return;
            default:
        try {
            // For example, "a b&c" is encoded to "a+b%26c" before it is appended as q.
            String query = URLEncoder.encode(resultText, "UTF-8");
            Uri webpage = Uri.parse("http://www.google.com/search?q=" + query);
            startActivity(new Intent(Intent.ACTION_VIEW, webpage));
        } catch (UnsupportedEncodingException ex) {
            Toast.makeText(this, "Failed to search", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
        }
    }

    public void share(View v){

        if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
            return;
        lastClickTime = SystemClock.elapsedRealtime();

        // Any failure to start the chooser is caught and reported with a toast instead of
        // crashing.
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share result");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, resultText);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
            Log.e("TAG", "share: ", e);
        }
    }
}
