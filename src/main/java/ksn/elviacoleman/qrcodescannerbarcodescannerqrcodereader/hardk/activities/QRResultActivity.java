/*
 * Shows one scanned or generated code result, passed in as a QrType under the "action" intent
 * extra, and offers actions on it. onCreate sets up a banner ad, then wires the click handlers
 * (which is also where resultType is read), then calls displayResult, which builds the QrCode,
 * chooses between the image panel and the text panel, shows only the actions that fit the result's
 * type, and writes a history entry. Most actions and the back press share lastActionTime as a
 * two-second debounce. Back may show an interstitial before the screen finishes, and the Wifi
 * action registers networkCallback, which onDestroy releases.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.zxing.BarcodeFormat;

import adutil.AdRequests;

import barcode.ParsedBarcode;

import app.binding.QrResultBinding;

import generator.QrCode;

import storage.HistoryStorage;

import model.QrType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import utils.ContactBuilder;
import utils.FileManager;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.DisplayAdHelper;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.MyApplication;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.Splash_Activity;

public class QRResultActivity extends AppCompatActivity {

    /**
     * View binding created in onCreate; all views except the ad container are reached through it.
     */
    private QrResultBinding binding;
    /**
     * Stays null when displayResult returns early, so copy, search and share fall back to empty
     * text in that case.
     */
    private QrCode qrCode;
    /**
     * Set in setupListeners and null when the extra is absent; the actions read fields of its data
     * array by position, and the positions they use depend on the type (for example data[4] holds
     * the number for a VCard).
     */
    private QrType resultType;
    /**
     * Only assigned for results whose type has an image, so for text results it stays null;
     * printing then reports an error and saveImage returns an empty path.
     */
    private Bitmap bitmap;
    /**
     * elapsedRealtime of the last accepted guarded action; starting at 0 lets the first tap
     * through once the device has been up for more than two seconds.
     */
    private long lastActionTime = 0;

    AdView adView;
    /**
     * Holds the banner created in initAds.
     */
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = QrResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // setupListeners has to run before displayResult, because it is where resultType is read
        // from the intent.
        initAds();
        setupListeners();
        displayResult();
    }


    /**
     * Creates the banner in code with the unit id from Splash_Activity, adds it to the container,
     * sizes it to the screen width and then requests an ad.
     */
    private void initAds() {
        adContainer = findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId(Splash_Activity.bannerResultQrId);

        adContainer.addView(adView);

        // The ad size and unit id must be set before loadAd is called, so the size is computed
        // here rather than after the request.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // load the banner
        adView.loadAd(AdRequests.build(this));
    }

    /**
     * Current time in the default locale as day, short month, year, then a 12-hour clock with an
     * AM/PM marker; the result becomes the history entry's timestamp.
     */
    public String getTimestamp(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy , hh:mm a", Locale.getDefault());
        return sdf.format(Calendar.getInstance().getTime());
    }

    private void setupListeners() {
        // A missing extra leaves this null; displayResult then returns at once, and the guarded
        // actions show "Something went wrong".
        resultType = (QrType) getIntent().getSerializableExtra("action");
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.printLayout.setOnClickListener(this::onPrintClick);
        binding.copyLayout.setOnClickListener(this::onCopyClick);
        binding.openLayout.setOnClickListener(this::onSearchClick);
        binding.shareTextLayout.setOnClickListener(this::onShareTextClick);
        binding.addContactLayout.setOnClickListener(this::onAddContactClick);
        binding.makeCallLayout.setOnClickListener(this::onCallClick);
        binding.sendSmsLayout.setOnClickListener(this::onSmsClick);
        binding.connectWifiLayout.setOnClickListener(this::onWifiClick);
        binding.sendMailLayout.setOnClickListener(this::onEmailClick);
        binding.downloadShareLayout.setOnClickListener(this::onShareImageClick);
        binding.downloadLayout.setOnClickListener(this::onSaveImageClick);
    }

    private void displayResult() {
        // An empty data array also stops here, so nothing is drawn, nothing is saved to history,
        // and qrCode stays null.
        if (resultType == null || resultType.data.length == 0) return;
        boolean isBarcode = resultType == QrType.Barcode;
        // QR codes are square and barcodes are half as tall as they are wide; on a 1080×2400
        // screen getQrSize gives 810, so a barcode is built at 810×405.
        qrCode = QrCode.builder()
                .setType(resultType)
                .setFormat(isBarcode ? BarcodeFormat.CODE_128 : BarcodeFormat.QR_CODE)
                .build(getQrSize(), isBarcode ? getQrSize() / 2 : getQrSize());
        // Image results are turned into a bitmap, and a failure leaves bitmap null. The other
        // branch renders without a bitmap and replaces isBarcode with the "isBarcode" extra, which
        // defaults to false, so the history list is chosen by the caller's flag.
        if (resultType.hasImage) {
            try {
                bitmap = qrCode.toBitmap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isBarcode = getIntent().getBooleanExtra("isBarcode", false);
            qrCode.render();
        }
        String text = qrCode.getText();
        binding.qrPanel.setVisibility(resultType.hasImage ? View.VISIBLE : View.GONE);
        binding.textContainer.setVisibility(resultType.hasImage ? View.GONE : View.VISIBLE);
        // Phone actions are offered when "TEL:" or "tel:" appears anywhere in the text; other
        // letter cases such as "Tel:" do not match.
        boolean isPhone = text.contains("TEL:") || text.contains("tel:");
        binding.addContactLayout.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        binding.makeCallLayout.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        binding.sendSmsLayout.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        binding.connectWifiLayout.setVisibility(resultType == QrType.Wifi ? View.VISIBLE : View.GONE);
        binding.sendMailLayout.setVisibility(resultType == QrType.Email ? View.VISIBLE : View.GONE);
        // For text results this passes null, which leaves the image view empty.
        binding.qrImageView.setImageBitmap(bitmap);
        binding.qrResultView.setText(text);
        binding.titleView.setText(resultType.name());
        // The date shown uses Date.toString, not the getTimestamp format that is stored in
        // history.
        binding.dateView.setText(Calendar.getInstance().getTime().toString());
        // A barcode also shows its text under the image, and that label is included when saveImage
        // captures qrPanel.
        if (resultType == QrType.Barcode) {
            binding.qrTextView.setVisibility(View.VISIBLE);
            binding.qrTextView.setText(text);
        }
        // hasImage is passed as the "generated" flag, which selects the history key.
        saveToHistory(text, resultType.hasImage, isBarcode);
    }

    /**
     * Goes through onBackPressed so that the toolbar button gets the same debounce and ad handling
     * as the system back action.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onPrintClick(View view) {
        printResult();
    }

    private void onCopyClick(View view) {
        copyToClipboard();
    }

    private void onCallClick(View view) {
        callNumber();
    }

    private void onWifiClick(View view) {
        connectWifi();
    }


    private void onEmailClick(View view) {
        sendEmail();
    }

    private void onSmsClick(View view) {
        sendSms();
    }

    private void onShareTextClick(View view) {
        shareText();
    }

    private void onSaveImageClick(View view) {
        saveImage();
    }

    private void onShareImageClick(View view) {
        shareImage();
    }

    private void onSearchClick(View view) {
        searchWeb();
    }

    private void onAddContactClick(View view) {
        addContact();
    }

    /**
     * Completion callback given to ContactBuilder.save; the flag chooses the toast text.
     */
    private void onContactSaved(boolean success) {
        showToast(success ? "Contact saved" : "Failed to save");
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes the first and second VCard fields as the name and the fifth as the number; other types
     * give an empty name and use the first field as the number. A short data array throws here and
     * ends in the catch toast.
     */
    private void addContact() {
        // The timestamp is updated before the checks below, so a tap that fails still blocks the
        // next action for two seconds.
        if (SystemClock.elapsedRealtime() - lastActionTime < 2000) {
            return;
        }
        lastActionTime = SystemClock.elapsedRealtime();
        if (resultType == null) {
            showToast("Something went wrong");
            return;
        }
        try {
            String name = "", phone = "";
            if (resultType == QrType.VCard) {
                name = resultType.data[0] + " " + resultType.data[1];
            }
            String rawNumber = resultType == QrType.VCard ? resultType.data[4] : resultType.data[0];
            // Formats the number using the default locale's country; a null result means it could
            // not be formatted, and the contact is not saved.
            phone = PhoneNumberUtils.formatNumber(rawNumber, Locale.getDefault().getCountry());
            if (phone == null) {
                showToast("Number is not valid");
                return;
            }
            ContactBuilder.builder()
                    .setResolver(getContentResolver())
                    .setName(name)
                    .setPhone(phone)
                    .save(this::onContactSaved);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Failed to add contact");
        }
    }

    /**
     * Uses the same field positions as addContact, but the one-argument formatNumber, so no
     * country hint is given.
     */
    private void callNumber() {
        if (SystemClock.elapsedRealtime() - lastActionTime < 2000) {
            return;
        }
        lastActionTime = SystemClock.elapsedRealtime();
        if (resultType == null) {
            showToast("Something went wrong");
            return;
        }
        try {
            String rawNumber = resultType == QrType.VCard ? resultType.data[4] : resultType.data[0];
            String phone = PhoneNumberUtils.formatNumber(rawNumber);
            if (phone == null) {
                showToast("Number is not valid");
                return;
            }
            // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it
            // startActivity throws a SecurityException, which the catch turns into "Failed to
            // call".
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Failed to call");
        }
    }

    /**
     * Email fields are read by position: recipient, subject, body.
     */
    private void sendEmail() {
        if (SystemClock.elapsedRealtime() - lastActionTime < 2000) {
            return;
        }
        lastActionTime = SystemClock.elapsedRealtime();
        if (resultType == null) {
            showToast("Something went wrong");
            return;
        }
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{resultType.data[0]});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, resultType.data[1]);
            emailIntent.putExtra(Intent.EXTRA_TEXT, resultType.data[2]);
            emailIntent.setType("text/html");
            // Limits the send intent to one mail package rather than letting every mail app offer
            // itself.
            emailIntent.setPackage("com.google.android.gm");
            startActivity(Intent.createChooser(emailIntent, "Send mail"));
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Failed to open mail");
        }
    }

    /**
     * Opens the messaging app with the recipient in the "address" extra and a bare "sms:" URI.
     */
    private void sendSms() {
        if (SystemClock.elapsedRealtime() - lastActionTime < 2000) {
            return;
        }
        lastActionTime = SystemClock.elapsedRealtime();
        if (resultType == null) {
            showToast("Something went wrong");
            return;
        }
        try {
            String rawNumber = resultType == QrType.VCard ? resultType.data[4] : resultType.data[0];
            String phone = PhoneNumberUtils.formatNumber(rawNumber);
            if (phone == null) {
                showToast("Number is not valid");
                return;
            }
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("address", phone);
            startActivity(smsIntent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Failed to open");
        }
    }


    /**
     * Leaves the screen, possibly through an interstitial. On the first open of MainActivity it
     * finishes at once. Otherwise it shows the shared preloaded ad if there is one, or loads one
     * on demand behind a progress dialog, and finishes when the ad is closed or fails. In both
     * cases it asks DisplayAdHelper to preload the next ad.
     */
    @Override
    public void onBackPressed() {
        if (SystemClock.elapsedRealtime() - lastActionTime < 2000) {
            return;
        }
        lastActionTime = SystemClock.elapsedRealtime();
        boolean offerBackAd = !MainActivity.isFirstOpen;
        // clickCount is cleared here and set back to 1 only when an ad is actually dismissed, so
        // MainActivity can see whether an ad was just shown.
        MainActivity.clickCount = 0;
        if (offerBackAd) {
            try {
                // The shared preloaded ad is used unless fullScanResultBackId equals "11",
                // ignoring case.
                if (DisplayAdHelper.interstitialAd != null && !Splash_Activity.fullScanResultBackId.equalsIgnoreCase("11")) {
                    MyApplication.isShowingAd = true;
                    DisplayAdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                                         @Override
                                                         public void onAdDismissedFullScreenContent() {
                                                             // called when the interstitial is dismissed
                                                             MyApplication.isShowingAd = false;
                                                             DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                                             MainActivity.clickCount = 1;
                                                             finish();
                                                         }

                                                         @Override
                                                         public void onAdFailedToShowFullScreenContent(AdError error) {
                                                             // called if the interstitial fails to show
                                                             MyApplication.isShowingAd = false;
                                                             // load a new one
                                                             DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                                                             finish();
                                                         }

                                                         @Override
                                                         public void onAdShowedFullScreenContent() {
                                                             // called when the interstitial is fully shown
                                                             DisplayAdHelper.interstitialAd = null;
                                                         }
                                                     }

                    );
                    DisplayAdHelper.interstitialAd.show(this);
                } else {
                    // Loads on demand only when the unit id is not "11" and adsLoadingFlagAll is
                    // "1"; if either test fails, the screen finishes without an ad.
                    if (!Splash_Activity.fullScanResultBackId.equalsIgnoreCase("11") && Splash_Activity.adsLoadingFlagAll.equalsIgnoreCase("1")) {
                        ProgressDialog progressDialog = new ProgressDialog(this);
                        // The dialog cannot be cancelled, so the user waits until the load either
                        // succeeds or fails; both callbacks dismiss it.
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();
                        // load an interstitial and show it once it is ready
                        InterstitialAd.load(this, Splash_Activity.fullScanResultBackId, AdRequests.build(this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError error) {
                                // called when the interstitial fails to load
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // called when the interstitial is loaded
                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                         @Override
                                         public void onAdDismissedFullScreenContent() {
                                             // called when the interstitial is dismissed
                                             MyApplication.isShowingAd = false;
                                             DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                                             MainActivity.clickCount = 1;
                                             finish();
                                         }

                                         @Override
                                         public void onAdFailedToShowFullScreenContent(AdError error) {
                                             // called if the interstitial fails to show
                                             MyApplication.isShowingAd = false;
                                             // load a new one
                                             DisplayAdHelper.loadTopInterstitial(getApplicationContext());
                                             finish();
                                         }

                                         @Override
                                         public void onAdShowedFullScreenContent() {
                                         }
                                     }

                                );
                                // Set just before showing, and cleared by whichever full-screen
                                // callback fires next.
                                MyApplication.isShowingAd = true;
                                ad.show(QRResultActivity.this);
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                        finish();
                    }
                }

            } catch (Exception e) {
                // Any exception while preparing an ad still preloads the next one and closes the
                // screen, so back never leaves the user stuck.
                DisplayAdHelper.loadTopInterstitial(getApplicationContext());

                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Prints the generated image scaled to fit the page; the title combines the type name with the
     * epoch milliseconds so that repeated prints get different job names.
     */
    private void printResult() {
        if (SystemClock.elapsedRealtime() - lastActionTime < 2000) {
            return;
        }
        lastActionTime = SystemClock.elapsedRealtime();
        // A text result has no bitmap to print.
        if (bitmap == null || resultType == null) {
            showToast("Something went wrong");
            return;
        }

        // print helper: fit-to-page scale mode, then print the bitmap
        PrintHelper helper = new PrintHelper(this);
        helper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        String title = "Print-QR-" + resultType.name() + "-" + System.currentTimeMillis();
        helper.printBitmap(title, bitmap);
    }

    /**
     * Copies the rendered text, or an empty string when no code was built, under the clip label
     * "qr-copy".
     */
    private void copyToClipboard() {
        if (SystemClock.elapsedRealtime() - lastActionTime < 2000) {
            return;
        }
        lastActionTime = SystemClock.elapsedRealtime();
        String text = qrCode != null ? qrCode.getText() : "";
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("qr-copy", text));
        showToast("Copied");
    }

    /**
     * URL-encodes the text as UTF-8 before adding it to the web-search query; for example, "a b&c"
     * becomes "a+b%26c", so the & cannot split the query string.
     */
    private void searchWeb() {
        if (SystemClock.elapsedRealtime() - lastActionTime < 2000) {
            return;
        }
        lastActionTime = SystemClock.elapsedRealtime();
        try {
            String text = qrCode != null ? qrCode.getText() : "";
            String query = URLEncoder.encode(text, "UTF-8");
            Uri uri = Uri.parse("http://www.google.com/search?q=" + query);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a plain ACTION_SEND with no chooser, so the system's default handling decides which
     * app receives it.
     */
    private void shareText() {
        if (SystemClock.elapsedRealtime() - lastActionTime < 2000) {
            return;
        }
        lastActionTime = SystemClock.elapsedRealtime();
        String text = qrCode != null ? qrCode.getText() : "";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Writes the current image as a PNG and returns its path, or returns "" when there is no
     * bitmap or the write fails. It has no debounce of its own, so when it is reached through
     * shareImage, shareImage's check covers it.
     */
    private String saveImage() {
        try {
            if (bitmap == null) return "";
            if (resultType == QrType.Barcode) {
                // For barcodes the stored bitmap is replaced by a snapshot of the whole panel,
                // text label included. If the panel has zero size the snapshot is null, and
                // compress then throws into the catch.
                bitmap = captureView(binding.qrPanel);
            }
            // The file name is the epoch milliseconds, so each save creates a new file in
            // FileManager's directory.
            String path = FileManager.getInstance().getDirectory() + "/" + System.currentTimeMillis() + ".png";
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            showToast("Image saved");
            // The stream is closed before the file is handed to FileManager, so the scan and the
            // gallery entry see the complete file.
            FileManager.getInstance().scan(new File(path));
            FileManager.addToGallery(path);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Image not saved");
        }
        return "";
    }

    /**
     * Saves a fresh copy of the image on every share, then exposes it through a content URI from
     * the app's ".provider" FileProvider authority. getUriForFile throws if no provider with that
     * authority covers the directory, and the catch shows the toast.
     */
    public void shareImage() {
        if (SystemClock.elapsedRealtime() - lastActionTime < 2000) {
            return;
        }
        lastActionTime = SystemClock.elapsedRealtime();
        try {
            String path = saveImage();
            if (path.isEmpty()) {
                return;
            }
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Sorry something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap, at 4 bytes per
     * pixel; an 810×500 panel takes about 1.6 MB. It returns null before layout, when either
     * dimension is 0.
     */
    public static Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width > 0 && height > 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            // Measuring with EXACTLY specs keeps the measured size equal to the current size, so
            // the snapshot matches what is on screen.
            view.measure(widthSpec, heightSpec);
            Bitmap snapshot = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(snapshot);
            view.draw(canvas);
            return snapshot;
        } else {
            return null;
        }
    }

    /**
     * The adaptive banner needs its width in dp: pixels divided by density, truncated. For
     * example, 1080 px at density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Three quarters of the shorter screen side in pixels. The multiplication happens before the
     * integer division, so 1080 gives 3240 / 4 = 810.
     */
    private int getQrSize() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        return Math.min(width, height) * 3 / 4;
    }


    /**
     * isGenerated receives the result's hasImage flag; true selects the "Generated" keys, and
     * isBarcode then picks the barcode or qrcode list, giving four history lists in all.
     */
    void saveToHistory(String text, boolean isGenerated, boolean isBarcode) {

        // getTypeCode switches on resultType, so this relies on displayResult having already ruled
        // out a null result type.
        ParsedBarcode newBarcode = new ParsedBarcode(text, getTypeCode(), getTimestamp());

        if (isGenerated) {
            if (isBarcode) {
                HistoryStorage.saveHistoryItem(newBarcode, "barcodeGeneratedHistoryItems");
            } else {
                HistoryStorage.saveHistoryItem(newBarcode, "qrcodeGeneratedHistoryItems");
            }

        } else {
            if (isBarcode) {
                HistoryStorage.saveHistoryItem(newBarcode, "barcodeHistoryItems");
            } else {
                HistoryStorage.saveHistoryItem(newBarcode, "qrcodeHistoryItems");
            }
        }
    }


    /**
     * Maps the result type to the integer stored in history: Url 2, Email 3, Sms 4, Number 5, Wifi
     * 6, VCard 7, and 0 for every other type, Barcode included.
     */
    int getTypeCode() {
        switch (resultType) {
            case Email:
                return 3;
            case Sms:
                return 4;
            case Number:
                return 5;
            case Wifi:
                return 6;
            case VCard:
                return 7;
            case Url:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * True while networkCallback is registered. Unregistering a callback that is not registered
     * throws, so both the re-request path and onDestroy check this flag first.
     */
    private boolean wifiRequested;

    @Override
    protected void onDestroy() {
        // The requested Wifi network lives as long as its request, so it ends with this screen.
        if (wifiRequested) ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        super.onDestroy();
    }

    /**
     * Receives the outcome of the network request made in connectWifi; success, loss and failure
     * each show a toast, while onLosing only defers to the default.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            showToast("connected to wifi");
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            showToast("connection lost");
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            showToast("failed to connect");
        }
    };

    /**
     * Connects to the network described by the result, with the SSID at data[0] and the passphrase
     * at data[2]. On Android Q and later it files a network request that the system confirms with
     * the user; on older versions it adds and enables a saved configuration. When Wifi is off it
     * only shows a toast.
     */
    public void connectWifi() {
        if (SystemClock.elapsedRealtime() - lastActionTime < 2000) {
            return;
        }
        lastActionTime = SystemClock.elapsedRealtime();
        if (resultType == null) {
            showToast("Something went wrong");
            return;
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Marking the SSID as hidden makes the system probe for it even if it does not
                // broadcast; only WPA2 passphrases are set.
                WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                        .setSsid(resultType.data[0])
                        .setWpa2Passphrase(resultType.data[2])
                        .setIsHiddenSsid(true)
                        .build();

                NetworkRequest request =
                        new NetworkRequest.Builder()
                                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                .setNetworkSpecifier(specifier)
                                .build();

                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // The result arrives through networkCallback: onAvailable on success,
                // onUnavailable when no match is found or the user declines the system prompt.
                // A callback may be registered once, so an earlier request is released first.
                if (wifiRequested) connectivityManager.unregisterNetworkCallback(networkCallback);
                connectivityManager.requestNetwork(request, networkCallback);
                // Set only after requestNetwork returns, so a request that throws leaves the flag
                // false and nothing for onDestroy to release.
                wifiRequested = true;
            } else {
                WifiConfiguration conf = new WifiConfiguration();
                conf.status = WifiConfiguration.Status.DISABLED;
                conf.priority = 40;
                // The legacy API expects both values wrapped in double quotes; a network named
                // MyNet is stored as "MyNet" with its quotes.
                conf.SSID = String.format("\"%s\"", resultType.data[0]);
                conf.preSharedKey = String.format("\"%s\"", resultType.data[2]);
                // location permission check
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without fine location permission it returns with no toast, and the network
                    // is not added.
                    return;
                }
                // addNetwork returns -1 on failure, in which case nothing further happens and no
                // message is shown.
                int networkId = wifiManager.addNetwork(conf);
                if (networkId != -1) {
                    List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                    for (WifiConfiguration configured : configuredNetworks) {
                        // Including the quotes in the search means that, for example, "Net" does
                        // not match a saved "MyNet"; only the first match is used.
                        if (configured.SSID != null && configured.SSID.contains("\"" + resultType.data[0] + "\"")) {
                            wifiManager.disconnect();
                            // Passing true disables the other saved networks so that this one is
                            // attempted. The toast reports whether enabling succeeded, not whether
                            // a connection was made.
                            boolean enabled = wifiManager.enableNetwork(configured.networkId, true);
                            wifiManager.reconnect();
                            showToast(enabled ? "connected" : "failed to connect");
                            break;
                        }
                    }
                }
            }
        } else {
            showToast("Wifi is disabled");
        }
    }
}
