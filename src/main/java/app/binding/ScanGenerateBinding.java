/*
 * Binds the scan-and-generate layout to typed fields covering its RelativeLayout root, a top panel
 * with back button and title, several image views and a block of native-ad views. Callers either
 * inflate the layout through one of the two inflate methods or pass an existing tree to bind. Both
 * routes end in bind, which looks up the seventeen children in a fixed order and constructs the
 * binding only when every one is found. The fields are final and set once, so one binding always
 * refers to the same views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.NativeAdView;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

/**
 * View binding for R.layout.activity_scan_generate.
 */
public final class ScanGenerateBinding {
  /**
   * Private and returned by getRoot. bind casts its argument to RelativeLayout, so passing a root
   * of another class fails with a ClassCastException before the binding exists.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView adAdvertiser;

  @NonNull
  public final TextView adAttribution;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final ImageView adIcon;

  @NonNull
  public final RatingBar adStars;

  /**
   * Looked up from the root like the ad_* views beside it, so bind finds those views wherever they
   * sit in the tree, not only inside this NativeAdView.
   */
  @NonNull
  public final NativeAdView adView;

  @NonNull
  public final FrameLayout flNativeAds;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBarcode;

  @NonNull
  public final ImageView ivGenerate;

  @NonNull
  public final ImageView ivHistory;

  @NonNull
  public final ImageView ivQRCode;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final RelativeLayout topPanel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called only from bind, after all seventeen lookups succeeded. That guarantee is what makes the
   * non-null annotations on the fields hold.
   */
  private ScanGenerateBinding(RelativeLayout rootView, TextView adAdvertiser,
                              TextView adAttribution, TextView adBody, Button adCallToAction,
                              TextView adHeadline, ImageView adIcon, RatingBar adStars,
                              NativeAdView adView, FrameLayout flNativeAds, ImageView ivBack,
                              ImageView ivBarcode, ImageView ivGenerate, ImageView ivHistory,
                              ImageView ivQRCode, ImageView ivScan, RelativeLayout topPanel,
                              TextView tvTitle) {
    this.rootView = rootView;
    this.adAdvertiser = adAdvertiser;
    this.adAttribution = adAttribution;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
    this.adIcon = adIcon;
    this.adStars = adStars;
    this.adView = adView;
    this.flNativeAds = flNativeAds;
    this.ivBack = ivBack;
    this.ivBarcode = ivBarcode;
    this.ivGenerate = ivGenerate;
    this.ivHistory = ivHistory;
    this.ivQRCode = ivQRCode;
    this.ivScan = ivScan;
    this.topPanel = topPanel;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attaching off. The root therefore receives no container
   * layout parameters and is not added anywhere.
   */
  @NonNull
  public static ScanGenerateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanGenerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attach as false even when attaching is requested, so a given parent only supplies
    // layout parameters. The manual addView below then requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scan_generate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanGenerateBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search, so breaking out leaves it equal to the id of the first
    // view not found. For example, a layout without ivHistory breaks after ivGenerate succeeds,
    // and the message reports ivHistory's resource name while ivQRCode, ivScan, topPanel and
    // tvTitle are never searched.
    missingId: {
      id = R.id.ad_advertiser;
      // The declared variable type drives the generic lookup, so a view of the wrong class under
      // this id throws ClassCastException here instead of following the missing-view path.
      TextView adAdvertiser = ViewBindings.findChildViewById(rootView, id);
      if (adAdvertiser == null) {
        break missingId;
      }

      id = R.id.ad_attribution;
      TextView adAttribution = ViewBindings.findChildViewById(rootView, id);
      if (adAttribution == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      Button adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_icon;
      ImageView adIcon = ViewBindings.findChildViewById(rootView, id);
      if (adIcon == null) {
        break missingId;
      }

      id = R.id.ad_stars;
      RatingBar adStars = ViewBindings.findChildViewById(rootView, id);
      if (adStars == null) {
        break missingId;
      }

      id = R.id.ad_view;
      NativeAdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.flNativeAds;
      FrameLayout flNativeAds = ViewBindings.findChildViewById(rootView, id);
      if (flNativeAds == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBarcode;
      ImageView ivBarcode = ViewBindings.findChildViewById(rootView, id);
      if (ivBarcode == null) {
        break missingId;
      }

      id = R.id.ivGenerate;
      ImageView ivGenerate = ViewBindings.findChildViewById(rootView, id);
      if (ivGenerate == null) {
        break missingId;
      }

      id = R.id.ivHistory;
      ImageView ivHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivHistory == null) {
        break missingId;
      }

      id = R.id.ivQRCode;
      ImageView ivQRCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQRCode == null) {
        break missingId;
      }

      id = R.id.ivScan;
      ImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.topPanel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments match the constructor by position. Several share a type, such as six ImageViews
      // in a row, so a misordering here would compile and bind the wrong views.
      return new ScanGenerateBinding((RelativeLayout) rootView, adAdvertiser, adAttribution, adBody,
          adCallToAction, adHeadline, adIcon, adStars, adView, flNativeAds, ivBack, ivBarcode,
          ivGenerate, ivHistory, ivQRCode, ivScan, topPanel, tvTitle);
    }
    // Converts the integer id held from the failed step into its resource name for a readable
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
