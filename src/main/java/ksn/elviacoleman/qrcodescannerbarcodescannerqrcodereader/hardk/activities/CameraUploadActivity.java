/*
 * Lets the user read a QR code or barcode from the camera or from a gallery image, and shows a
 * native ad. Both paths end in scanImage: a camera read saves a snapshot that is decoded to a
 * Bitmap, while a picked image is opened from its URI. Either way ImageCodeScanner reads it, and
 * its result goes through openResult to QRResultActivity. The isBarcode extra from the caller sets
 * the title, the scanner's format and prompt, and is passed on with the result. A tap that needs
 * permissions is remembered by view id and replayed once PermissionActivity reports them granted.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.mlkit.vision.common.InputImage;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import adutil.AdRequests;

import app.binding.CameraUploadBinding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.Splash_Activity;

import model.QrType;

import nativeads.NativeAdItem;

import app.permissions.PermissionActivity;

import scanner.ImageCodeScanner;

public class CameraUploadActivity extends PermissionActivity {

    private AdLoader adLoader;
    private List<NativeAdItem> mNativeAds = new ArrayList<>();
    private FrameLayout adContainer;
    private CameraUploadBinding binding;
    /**
     * Read once in setupViews from the launching Intent; false when the extra is absent, which
     * selects QR code mode.
     */
    private boolean isBarcode;
    /**
     * Id of the button whose tap waited for permissions; onPermissionsGranted clicks it again so
     * the same handler runs with permissions in place.
     */
    private int pendingViewId;
    private long lastClickTime = 0;
    /**
     * The scanner returns null contents when the user backs out, so only a real read goes on.
     * Because launchScanner enables the barcode image, the result carries a path to a saved
     * snapshot. That picture is scanned again by ImageCodeScanner with rotation 0, so both input
     * paths share one result route.
     */
    private final ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(new ScanContract(), result -> {
        if (result.getContents() != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(result.getBarcodeImagePath());
            scanImage(InputImage.fromBitmap(bitmap, 0));
        }
    });
    /**
     * A cancelled pick, a missing Intent or a missing URI is ignored silently. An unreadable file
     * shows a toast. The pick clears the gallery tap's stamp, so openResult does not drop its
     * result.
     */
    private final ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result != null && result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    lastClickTime = 0;
                    try {
                        scanImage(InputImage.fromFilePath(this, imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("Something went wrong");
                    }
                }
            }
        }
    });
    /**
     * Bound to R.id.ad_view in initAdViews, where each asset view is registered by role so
     * populateAdView can fetch them back.
     */
    public NativeAdView nativeAdView;
    private void initAdViews()
    {
        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        // Loading starts only after every asset view is registered, because the load callback
        // fills those views.
        loadNativeAd();
    }
    private void setupViews() {
        isBarcode = getIntent().getBooleanExtra("isBarcode", false);

        binding.titleView.setText(isBarcode ? "Scan Barcode" : "Scan QR Code");

        binding.backButton.setOnClickListener(this::onBackClick);
        binding.cameraButton.setOnClickListener(this::onCameraClick);
        binding.uploadButton.setOnClickListener(this::onGalleryClick);
    }
    private void onBackClick(View view) { onBackPressed(); }
    @Override
    public void onBackPressed() {
        // clickCount is static on MainActivity. Zeroing it here and on each camera or gallery tap
        // means the next scanner tap on the main screen falls on an even count, the case in which
        // MainActivity tries to show an interstitial.
        MainActivity.clickCount = 0;
        finish();
    }

    private void onCameraClick(View view) {
        MainActivity.clickCount = 0;
        // With permissions already held the scanner starts at once. Otherwise the view id is kept
        // and the request goes out, and the grant callback clicks this view again.
        if (PermissionActivity.hasPermissions(this, permissions)) {
            launchScanner();
        } else {
            pendingViewId = view.getId();
            requestPermissions(permissions);
        }
    }
    private void onGalleryClick(View view) {
        MainActivity.clickCount = 0;
        // Same permission check and replay as the camera tap, ending in openGallery.
        if (PermissionActivity.hasPermissions(this, permissions)) {
            openGallery();
        } else {
            pendingViewId = view.getId();
            requestPermissions(permissions);
        }
    }


    /**
     * Kept from the load callback so onDestroy can release it; stays null when no ad arrived.
     */
    private NativeAd loadedAd;

    @Override
    protected void onDestroy() {
        // A loaded native ad holds its resources until it is destroyed.
        if (loadedAd != null) loadedAd.destroy();
        super.onDestroy();
    }

    private void loadNativeAd(){
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();


        // The ad unit id comes from Splash_Activity.nativeCameraId, and video ads start with sound
        // on, per the options built above.
        adLoader = new AdLoader.Builder(this,Splash_Activity.nativeCameraId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        loadedAd = nativeAd;
                        // The ad is shown only once the loader reports it is no longer loading.
                        // The container, hidden in onCreate, becomes visible just before the views
                        // are filled.
                        if (!adLoader.isLoading()) {
                            adContainer.setVisibility(View.VISIBLE);
                            populateAdView(nativeAd, nativeAdView);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
        adLoader.loadAd(AdRequests.build(this));
    }

    private void openResult(QrType action) {
        // 2000 ms debounce, sharing lastClickTime with openGallery; a picked image clears it
        // first, so its result is not taken for a second tap.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        // The QrType comes straight from ImageCodeScanner. Its scanning flag is cleared before it
        // is sent as the "action" extra together with isBarcode.
        action.isScanning = false;
        Intent resultIntent = new Intent(this, QRResultActivity.class);
        resultIntent.putExtra("action", action);
        resultIntent.putExtra("isBarcode", isBarcode);
        startActivity(resultIntent);
    }
    private void openGallery() {
        // Example: a gallery tap at 10 000 ms sets the stamp. Another tap at 11 500 ms is dropped
        // because 1 500 < 2 000, while one at 12 100 ms goes through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
        pickImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        pickImageLauncher.launch(pickImageIntent);
    }
    private void launchScanner() {
        ScanOptions options = new ScanOptions();
        // Only one format is decoded per mode: CODE_128 in barcode mode and QR_CODE otherwise, so
        // a QR code shown in barcode mode is not reported.
        options.setDesiredBarcodeFormats(isBarcode ? "CODE_128" : "QR_CODE");
        options.setPrompt(isBarcode ? "Scan a Barcode" : "Scan a QR Code");
        options.setCameraId(0);
        options.setBeepEnabled(false);
        // The beep is off, and the barcode image is saved so scanLauncher can read its path and
        // scan it again.
        options.setBarcodeImageEnabled(true);

        scanLauncher.launch(options);
    }

    @Override
    public void onPermissionsGranted() {
        // Clicking the stored view reruns onCameraClick or onGalleryClick, which now find the
        // permissions held and go ahead.
        findViewById(pendingViewId).performClick();
    }
    @Override
    public void onPermissionsDenied() {
        showToast("Please allow permission to use app features");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CameraUploadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The ad container starts GONE, and only a loaded native ad makes it visible.
        adContainer = findViewById(R.id.flNativeAds);
        adContainer.setVisibility(View.GONE);
        // initAdViews needs the content view set above, because it looks up the ad views by id and
        // then starts the load.
        initAdViews();
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // setupViews sets the back button's listener again, replacing the one set just above; both
        // end in onBackPressed.
        setupViews();

    }



    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        // The video controller of the media content gets lifecycle callbacks; the end callback
        // only defers to the base class.
        VideoController videoController = nativeAd.getMediaContent().getVideoController();

        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();

        // Each optional asset (icon, star rating, advertiser) is hidden with INVISIBLE rather than
        // GONE when absent, so the layout keeps its space. Each present one is filled and made
        // visible.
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


        // The ad is registered last, so it is tied to views whose contents are already set.
        adView.setNativeAd(nativeAd);
    }


    private void scanImage(InputImage image) {
        // A new ImageCodeScanner is made for each image. Its result listener is openResult, which
        // applies the shared 2000 ms debounce.
        new ImageCodeScanner()
                .setOnResultListener(this::openResult)
                .scan(image);
    }
}
