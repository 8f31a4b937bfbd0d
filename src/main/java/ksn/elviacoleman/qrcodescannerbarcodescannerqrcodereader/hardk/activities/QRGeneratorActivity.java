/*
 * Collects the fields for one QR code type, writes them into that type's data array and opens
 * QRResultActivity with it, optionally putting a full-screen interstitial ad in front of both the
 * result screen and the way back. onCreate reads the "action" extra, wires the buttons and shows
 * one EditText per hint. The generate button then runs handleFormInput(2), which validates and
 * copies the input and calls openResultWithAds on success. Both ad paths share a 2000 ms tap guard
 * in lastClickTime and the static state MainActivity.isFirstOpen, MyApplication.isShowingAd and
 * DisplayAdHelper.interstitialAd.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.QrGeneratorBinding;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import adutil.AdRequests;

import model.QrType;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.DisplayAdHelper;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.MyApplication;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.Splash_Activity;

/**
 * Form screen for one QrType passed as the "action" extra; it fills action.data from
 * the fields and hands the same action on to QRResultActivity.
 */
public class QRGeneratorActivity extends AppCompatActivity {

    /**
     * Set once by readActionExtra, then read by every other method. handleFormInput fills its data
     * array in place, and this object is what gets put into the intent for the result screen.
     */
    private QrType action;
    /**
     * Inflated in onCreate before any helper reads it.
     */
    private QrGeneratorBinding binding;
    /**
     * Shared by onBackPressed and openResultWithAds, so a back press within 2000 ms of an accepted
     * generate is ignored, and the reverse also holds.
     */
    private long lastClickTime = 0;

    private void readActionExtra() {
        // The sender must put a QrType under the "action" key, or the cast fails.
        action = (QrType)getIntent().getSerializableExtra("action");
        // A scan of the same type may have left it marked as a text result: a generated code is an image.
        action.hasImage = true;
    }

    private void setupViews() {
        // Shows the enum constant's name, so Url is titled "Url".
        binding.titleView.setText(action.name());
        binding.backButton.setOnClickListener(this::onBackButtonClicked);
        binding.generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets MainActivity's static click counter, as onBackPressed also does.
                MainActivity.clickCount = 0;
                // Mode 2 validates and stores the input, and opens the result only if it passes.
                handleFormInput(2);
            }
        });
    }

    private void onBackButtonClicked(View view) {
        // Sends the on-screen back button through onBackPressed so it gets the same tap guard and
        // ad.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Presses at 10000 ms and 11500 ms differ by 1500, so the second returns without doing
        // anything.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        MainActivity.clickCount = 0;

        // Ads are tried only while isFirstOpen is true; otherwise control goes straight to the
        // finish at the end.
        if (MainActivity.isFirstOpen) {
            try {
                // First choice is the preloaded shared interstitial, used unless the back ad ID
                // equals "11" in any letter case.
                if (DisplayAdHelper.interstitialAd != null && !Splash_Activity.fullGenerateToolBackId.equalsIgnoreCase("11")) {
                    // Set before show and cleared in the dismiss and fail callbacks, so it is true
                    // for as long as the ad is on screen.
                    MyApplication.isShowingAd = true;
                    DisplayAdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.isShowingAd = false;
                            // Whether the ad is dismissed or fails, a new shared ad load starts
                            // and only then does the screen close, because the method already
                            // returned after show.
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                            finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                            finish();
                        }


                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Empties the shared slot once the ad is displayed, so the same ad is
                            // not shown twice; loadTopInterstitial refills it later.
                            DisplayAdHelper.interstitialAd = null;
                        }
                    });
                    DisplayAdHelper.interstitialAd.show(QRGeneratorActivity.this);
                    // Returning here keeps the trailing finish from closing the activity before
                    // the ad callbacks run.
                    return;
                } else if (!Splash_Activity.fullGenerateToolBackId.equalsIgnoreCase("11") && Splash_Activity.adsLoadingFlagAll.equalsIgnoreCase("1")) {
                    // Mostrar un diálogo de carga mientras el anuncio se carga
                    ProgressDialog progressDialog = new ProgressDialog(QRGeneratorActivity.this);
                    // Second choice, when no ad is preloaded, is an on-demand load with the back
                    // ID, but only if adsLoadingFlagAll is "1". The non-cancelable dialog blocks
                    // input until the load settles.
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Showing Ads...");
                    progressDialog.show();

                    // Every outcome of this load ends in finish, so the activity stays open until
                    // the load fails or its ad closes.
                    InterstitialAd.load(QRGeneratorActivity.this, Splash_Activity.fullGenerateToolBackId, AdRequests.build(QRGeneratorActivity.this), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadError) {
                            // Si el anuncio no se cargó, cerrar el diálogo
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // A failed load still completes the back navigation, after starting a
                            // fresh load for the shared slot.
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                            finish();

                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    MyApplication.isShowingAd = false;
                                    DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                                    finish();

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    MyApplication.isShowingAd = false;
                                    DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                                    finish();

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {}
                            });
                            // This ad is never stored in DisplayAdHelper.interstitialAd, so its
                            // onAdShowedFullScreenContent has nothing to clear.
                            MyApplication.isShowingAd = true;
                            ad.show(QRGeneratorActivity.this);
                            // The dialog is dismissed only after show has been called.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                    // Keeps the trailing finish from running while the load is still pending.
                    return;
                } else {
                    // Third choice shows no ad: it starts a load for next time and closes.
                    DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                    finish();
                    return;
                }
            } catch (Exception e) {
                // An exception while setting up an ad only starts a new load, then control falls
                // through to finish.
                DisplayAdHelper.loadTopInterstitial(getApplicationContext());
            }
        }
        finish();
    }

    private void openResultWithAds() {
        // Uses the same guard and timestamp as onBackPressed.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        // Makes the same three-way choice as onBackPressed, but with fullGenerateToolId, and it
        // starts QRResultActivity instead of finishing. This activity therefore stays beneath the
        // result screen.
        if (MainActivity.isFirstOpen) {
            try {
                // Verificar si el anuncio está listo
                if (DisplayAdHelper.interstitialAd != null && !Splash_Activity.fullGenerateToolId.equalsIgnoreCase("11")) {
                    MyApplication.isShowingAd = true;
                    DisplayAdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());


                            // The intent is built only when the ad closes, and it carries action
                            // as handleFormInput filled it before the ad.
                            Intent intent = new Intent(QRGeneratorActivity.this, QRResultActivity.class);
                            intent.putExtra("action", action);
                            startActivity(intent);

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.isShowingAd = false;
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());


                            Intent intent = new Intent(QRGeneratorActivity.this, QRResultActivity.class);
                            intent.putExtra("action", action);
                            startActivity(intent);

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            DisplayAdHelper.interstitialAd = null;
                        }
                    });
                    // No return is needed, since nothing follows the if chain in this method.
                    DisplayAdHelper.interstitialAd.show(QRGeneratorActivity.this);  // Intentar mostrar el anuncio
                } else if (!Splash_Activity.fullGenerateToolId.equalsIgnoreCase("11") && Splash_Activity.adsLoadingFlagAll.equalsIgnoreCase("1")) {
                    // Mostrar un diálogo de carga mientras el anuncio se carga
                    ProgressDialog progressDialog = new ProgressDialog(QRGeneratorActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Showing Ads...");
                    progressDialog.show();

                    // The result opens on every outcome: a failed load, a dismissed ad, or an ad
                    // that failed to show.
                    InterstitialAd.load(QRGeneratorActivity.this, Splash_Activity.fullGenerateToolId, AdRequests.build(QRGeneratorActivity.this), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadError) {
                            // Si el anuncio no se cargó, cerrar el diálogo
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            DisplayAdHelper.loadTopInterstitial(getApplicationContext());


                            Intent intent = new Intent(QRGeneratorActivity.this, QRResultActivity.class);
                            intent.putExtra("action", action);
                            startActivity(intent);

                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    MyApplication.isShowingAd = false;
                                    DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                    Intent intent = new Intent(QRGeneratorActivity.this, QRResultActivity.class);
                                    intent.putExtra("action", action);
                                    startActivity(intent);


                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    MyApplication.isShowingAd = false;
                                    DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                    Intent intent = new Intent(QRGeneratorActivity.this, QRResultActivity.class);
                                    intent.putExtra("action", action);
                                    startActivity(intent);

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {}
                            });
                            MyApplication.isShowingAd = true;
                            ad.show(QRGeneratorActivity.this);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    // With no ad to show, a load is started for later and the result opens at
                    // once.
                    DisplayAdHelper.loadTopInterstitial(getApplicationContext());


                    Intent intent = new Intent(QRGeneratorActivity.this, QRResultActivity.class);
                    intent.putExtra("action", action);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Even after an exception the user still reaches the result.
                DisplayAdHelper.loadTopInterstitial(getApplicationContext());


                Intent intent = new Intent(QRGeneratorActivity.this, QRResultActivity.class);
                intent.putExtra("action", action);
                startActivity(intent);
            }
        } else {
            // When isFirstOpen is false, the result opens without any ad logic.
            Intent intent = new Intent(QRGeneratorActivity.this, QRResultActivity.class);
            intent.putExtra("action", action);
            startActivity(intent);
        }
    }

    /**
     * Drives the form: 0 clears each field, 1 shows each field with its hint, 2 copies trimmed
     * input into action.data and opens the result only if every checked field passed. Only as
     * many panels as action.hints has entries are touched.
     */
    private void handleFormInput(int action_type) {
        // Shows a message instead of touching the form when no type is set.
        if (action == null) {
            showToast("something goes wrong please go back and try again");
            return;
        }

        // Runs for every mode, so the spinner for Url or Wifi already appears when onCreate calls
        // mode 1.
        if (action == QrType.Url) {
            binding.urlPrefixSpinner.setVisibility(View.VISIBLE);
        } else if (action == QrType.Wifi) {
            binding.wifiSecuritySpinner.setVisibility(View.VISIBLE);
        }

        boolean valid_inputs = true;
        // Stops at the first field that fails validation
        for (int form_index = 0; form_index < action.hints.length && valid_inputs; form_index++) {
            EditText current_panel = (EditText) binding.editPanel.getChildAt(form_index);

            switch (action_type) {
                case 0: {
                    // Mode 0 is the only mode that checks for a missing child.
                    if (current_panel != null)
                        current_panel.setText("");
                } break;
                case 1: {
                    // Only panels with an index below hints.length are made visible and given a
                    // hint.
                    current_panel.setVisibility(View.VISIBLE);
                    current_panel.setHint(action.hints[form_index]);
                } break;
                case 2: {
                    String current_input = current_panel.getText().toString().trim();
                    // Emptiness is measured before the URL prefix is added, so a prefix alone does
                    // not count as input.
                    boolean input_empty = current_input.length() == 0;
                    if (action == QrType.Url)
                        current_input = "" + binding.urlPrefixSpinner.getSelectedItem() + current_input;
                    // Only the first field is required; an empty later field is stored as an empty
                    // string.
                    if (input_empty && form_index == 0) {
                        valid_inputs = false;
                        // Clearing valid_inputs ends the loop and also blocks openResultWithAds
                        // below.
                        current_panel.setError("Field cannot be empty");
                    } else {
                        // For Wifi the second field's text goes to data[2] and the security
                        // spinner's choice to data[1].
                        if (action == QrType.Wifi && form_index == 1) {
                            // The string form of the selected security item is what gets stored.
                            action.data[1] = "" + binding.wifiSecuritySpinner.getSelectedItem();
                            action.data[2] = current_input;
                        } else {
                            // Every other field maps one to one: panel i goes to data[i].
                            action.data[form_index] = current_input;
                        }
                    }
                } break;
            }
        }

        // Modes 0 and 1 only change the form and never open the result.
        if (valid_inputs && action_type == 2) {
            openResultWithAds();
        }
    }


    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setContentView and before readActionExtra's callers touch
        // any views.
        binding = QrGeneratorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Must run before setupViews and handleFormInput, since both read action.
        readActionExtra();
        setupViews();
        // Mode 1 reveals the fields with their hints on first display; mode 2 runs later from the
        // generate button.
        handleFormInput(1);
    }

}
