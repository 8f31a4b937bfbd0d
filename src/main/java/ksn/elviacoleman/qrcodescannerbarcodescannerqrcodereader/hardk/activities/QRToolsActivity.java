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

import ads.AdRequests;
import app.binding.QrToolsBinding;
import app.permissions.PermissionActivity;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import model.QrType;

import java.util.ArrayList;
import java.util.List;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.Splash_Activity;

import l4.b_2;

import x3.c_2;
import x3.e_2;
import x3.m_2;
import x3.u_2;
import x3.v_2;

/**
 * Screen listing the code types that can be generated. Each tool opens QRGeneratorActivity with
 * the chosen QrType once permissions are held.
 */
public class QRToolsActivity extends PermissionActivity {
    private QrToolsBinding binding;
    private int selectedViewId;
    private e_2 adLoader;
    private FrameLayout adContainer;
    public NativeAdView adView;

    /**
     * One timestamp serves both openTool and onBackPressed, so a tool tap and a back press share a
     * single 2000 ms window.
     */
    private long lastClickTime = 0;
    private List<ToolItem> toolItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = QrToolsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        adContainer = findViewById(R.id.flNativeAds);
        // Stays hidden until onNativeAdLoaded shows it, so a failed load leaves no empty ad slot.
        adContainer.setVisibility(View.GONE);

        setupAdViews();
        setupClickListeners();

    }

    /**
     * The asset views must be registered before loadAds, because populateNativeAd reads them back
     * through the getters and casts them.
     */
    private void setupAdViews() {
        adView = findViewById(R.id.ad_view);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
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

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Kept so onPermissionsGranted can replay the same tap after the permission dialog.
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
        // For example, a tap at 10000 ms sets the stamp, a tap at 11500 ms is dropped, and one at
        // 12000 ms goes through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // The stamp is set before this check, so the replayed click from onPermissionsGranted also
        // faces the 2000 ms window, counted from the tap that asked for permissions.
        if (!PermissionActivity.hasPermissions(this, PermissionActivity.permissions)) {
            requestPermissions(permissions);
            return;
        }

        MainActivity.clickCount = 0;
        Intent intent = new Intent(this, QRGeneratorActivity.class);
        intent.putExtra("action", qrType);
        startActivity(intent);
    }

    @Override
    public void onPermissionsGranted() {
        // Re-trigger the click action once permissions are granted
        findViewById(selectedViewId).performClick();
    }

    @Override
    public void onPermissionsDenied() {
        showToast("Please allow permissions to use this feature");
    }

    @Override
    public void onBackPressed() {
        // A back press within 2000 ms of opening a tool, or of an earlier back press, is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        MainActivity.clickCount = 0;
        finish();
    }


    private void loadAds() {
        e_2.a_2 builder = new e_2.a_2(this, Splash_Activity.nativeGenToolId);

        v_2 adOptions = new v_2.a_2().b(false).a();
        b_2 adRequest = new b_2.a_2().g(adOptions).a();

        adLoader = builder.e(new c_2() {
            @Override
            public void g(m_2 loadAdError) {
                super.g(loadAdError);
                Log.i("TAG", "onAdFailedToLoad: ");
            }
        }).g(adRequest).c(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                if (!adLoader.a()) {
                    adContainer.setVisibility(View.VISIBLE);
                    populateNativeAd(nativeAd, adView);
                }
            }
        }).a();

        adLoader.b(AdRequests.create(this));
    }


    @Override
    protected void onResume() {
        super.onResume();
        QrType.reset();
    }


    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        u_2 videoController = nativeAd.f().getVideoController();

        videoController.a(new u_2.a_2() {
            @Override
            public void a() {
                super.a();
            }

        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());

        ((TextView) adView.getBodyView()).setText(nativeAd.b());

        ((Button) adView.getCallToActionView()).setText(nativeAd.c());

        NativeAd.Image icon = nativeAd.e();

        // INVISIBLE rather than GONE keeps the icon's space, so the rest of the ad layout does not
        // shift.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The star rating is read twice here, once for the check and once for the value.
        if (nativeAd.g() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.g().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.a() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view holds its content.
        adView.setNativeAd(nativeAd);


    }

}
