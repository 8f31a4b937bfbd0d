/*
 * Shows the QR tool icons and opens QRGeneratorActivity with the tapped QrType, but only after the
 * permissions in PermissionActivity.permissions are held; otherwise it asks for them and replays
 * the tap once they are granted. The id of the tapped view is kept in selectedViewId so the replay
 * can find it. One lastClickTime stamp debounces both tool taps and back presses. A native ad is
 * requested at start into a hidden container that becomes visible once the ad has loaded.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities;

import tools.ToolItem;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import adutil.AdRequests;
import app.binding.QrToolsBinding;
import app.permissions.PermissionActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import model.QrType;

import java.util.ArrayList;
import java.util.List;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.Splash_Activity;

public class QRToolsActivity extends PermissionActivity {
    private QrToolsBinding binding;
    private int selectedViewId;
    private AdLoader adLoader;
    private FrameLayout adContainer;
    public NativeAdView adView;

    /**
     * Shared by openTool and onBackPressed, so one 2000 ms window covers both: a tool tap accepted
     * at 10000 ms makes a back press at 11500 ms do nothing.
     */
    private long lastClickTime = 0;
    private List<ToolItem> toolItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = QrToolsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        adContainer = findViewById(R.id.flNativeAds);
        // Kept hidden so no empty ad frame shows; onNativeAdLoaded makes it visible.
        adContainer.setVisibility(View.GONE);

        setupAdViews();
        setupClickListeners();

    }

    /**
     * Registering each child with the NativeAdView is what lets populateNativeAd reach them
     * through getHeadlineView and the other getters, so this must finish before any ad can arrive.
     */
    private void setupAdViews() {
        adView = findViewById(R.id.ad_view);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // Called only after the views are registered, because the load callback casts them.
        loadAds();

    }

    private void setupClickListeners() {
        binding.ivBack.setOnClickListener(this::onBackClicked);
        binding.ivBarcode.setOnClickListener(clickListener);
        binding.ivText.setOnClickListener(clickListener);
        binding.ivUrl.setOnClickListener(clickListener);
        binding.ivWifi.setOnClickListener(clickListener);
        binding.ivVCard.setOnClickListener(clickListener);
        binding.ivEmail.setOnClickListener(clickListener);
        binding.ivSms.setOnClickListener(clickListener);
        binding.ivNumber.setOnClickListener(clickListener);
        binding.ivApplication.setOnClickListener(clickListener);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * A single listener serves all nine icons and maps the tapped view to a QrType by comparing
     * ids; an id matching none of them does nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stored before dispatch so onPermissionsGranted can replay the same view.
            selectedViewId = v.getId();

            if (selectedViewId == binding.ivBarcode.getId()) {
                openTool(QrType.Barcode);
            } else if (selectedViewId == binding.ivText.getId()) {
                openTool(QrType.Text);
            } else if (selectedViewId == binding.ivUrl.getId()) {
                openTool(QrType.Url);
            } else if (selectedViewId == binding.ivWifi.getId()) {
                openTool(QrType.Wifi);
            } else if (selectedViewId == binding.ivVCard.getId()) {
                openTool(QrType.VCard);
            } else if (selectedViewId == binding.ivEmail.getId()) {
                openTool(QrType.Email);
            } else if (selectedViewId == binding.ivSms.getId()) {
                openTool(QrType.Sms);
            } else if (selectedViewId == binding.ivNumber.getId()) {
                openTool(QrType.Number);
            } else if (selectedViewId == binding.ivApplication.getId()) {
                openTool(QrType.Application);
            }
        }
    };

    private void openTool(QrType qrType) {
        // elapsedRealtime is monotonic, so clock changes don't affect this: accepted at 5000 ms, a
        // tap at 6200 ms is dropped, and one at 7000 ms passes because 7000 - 5000 is not below
        // 2000.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // The stamp is set before this check; onPermissionsGranted clears it, so its replayed
        // click is not dropped by the 2000 ms window of the tap that asked for permissions.
        if (!PermissionActivity.hasPermissions(this, PermissionActivity.permissions)) {
            requestPermissions(permissions);
            return;
        }

        // The same counter is cleared in onBackPressed, so it is zero whichever way the user
        // leaves.
        MainActivity.clickCount = 0;
        Intent intent = new Intent(this, QRGeneratorActivity.class);
        // The type travels under the key "action", so the receiving activity must read that same
        // key.
        intent.putExtra("action", qrType);
        startActivity(intent);
    }

    @Override
    public void onPermissionsGranted() {
        // Re-trigger the click action once permissions are granted
        lastClickTime = 0;
        // performClick goes back through clickListener and openTool; permissions are now held, so
        // this time the generator opens.
        findViewById(selectedViewId).performClick();
    }

    @Override
    public void onPermissionsDenied() {
        showToast("Please allow permissions to use this feature");
    }

    @Override
    public void onBackPressed() {
        // Uses the same stamp as openTool, so a back press right after a tool tap, or a second
        // back press, is ignored for 2000 ms.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        MainActivity.clickCount = 0;
        finish();
    }


    private NativeAd loadedAd;

    @Override
    protected void onDestroy() {
        // A loaded native ad holds its resources until it is destroyed.
        if (loadedAd != null) loadedAd.destroy();
        super.onDestroy();
    }

    private void loadAds() {
        // The ad unit id is read from a static field of Splash_Activity when this loader is built.
        AdLoader.Builder builder = new AdLoader.Builder(this, Splash_Activity.nativeGenToolId);

        // Video in this ad starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.i("TAG", "onAdFailedToLoad: ");
            }
        }).withNativeAdOptions(adOptions).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Kept even when not shown, so onDestroy can still release it.
                loadedAd = nativeAd;
                // The ad is only displayed once the loader reports that it has no request still in
                // progress.
                if (!adLoader.isLoading()) {
                    adContainer.setVisibility(View.VISIBLE);
                    populateNativeAd(nativeAd, adView);
                }
            }
        }).build();

        adLoader.loadAd(AdRequests.build(this));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including when the user returns from the generator.
        QrType.reset();
    }


    /**
     * Fills each registered view from the ad's assets, then hands the ad to the view as the last
     * step.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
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

        NativeAd.Image icon = nativeAd.getIcon();

        // INVISIBLE, not GONE, keeps the icon's space so the rest of the layout stays put when the
        // ad has no icon; the rating and advertiser views below are handled the same way.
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

        // Called after every asset is set, so the view is bound to the ad only once its content is
        // in place.
        adView.setNativeAd(nativeAd);


    }

}
