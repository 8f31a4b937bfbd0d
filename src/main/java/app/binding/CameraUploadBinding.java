/*
 * Binds a screen that pairs back, camera and upload images with an embedded native ad block, and
 * exposes each of its fifteen child views as a typed final field. The inflate overloads create the
 * view tree and pass its root to bind. bind looks up every child ID in turn and calls the private
 * constructor only once all are found, so a returned instance never holds a null field. If any
 * lookup fails, bind throws instead and names the first missing ID.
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

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

/** A view binding for the layout resource R.layout.activity_camera_upload. */
public final class CameraUploadBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot; it is the same object
   * that was given to bind.
   */
  @NonNull private final RelativeLayout rootView;

  /**
   * The ad fields from here through adView are all required. A layout that lacks any one of them
   * makes bind throw, just as a missing toolbar view would.
   */
  @NonNull public final TextView advertiserView;

  @NonNull public final TextView attributionView;

  @NonNull public final TextView bodyView;

  @NonNull public final Button callToActionButton;

  @NonNull public final TextView headlineView;

  @NonNull public final ImageView iconView;

  @NonNull public final MediaView mediaView;

  @NonNull public final RatingBar starsRatingBar;

  /**
   * Found by searching below the root like every other field, not inside the ad parts, so these
   * IDs only need to be unique within the whole tree.
   */
  @NonNull public final NativeAdView adView;

  @NonNull public final FrameLayout nativeAdsContainer;

  @NonNull public final ImageView backButton;

  @NonNull public final ImageView cameraButton;

  @NonNull public final ImageView uploadButton;

  @NonNull public final RelativeLayout topPanel;

  @NonNull public final TextView titleView;

  /**
   * Private, so instances come only from bind. Many parameters share a type (six TextViews, four
   * ImageViews), so swapping two arguments in the call in bind would still compile and silently
   * bind the wrong views.
   */
  private CameraUploadBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView advertiserView, @NonNull TextView attributionView,
      @NonNull TextView bodyView, @NonNull Button callToActionButton,
      @NonNull TextView headlineView, @NonNull ImageView iconView, @NonNull MediaView mediaView,
      @NonNull RatingBar starsRatingBar, @NonNull NativeAdView adView,
      @NonNull FrameLayout nativeAdsContainer, @NonNull ImageView backButton,
      @NonNull ImageView cameraButton, @NonNull ImageView uploadButton,
      @NonNull RelativeLayout topPanel, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.advertiserView = advertiserView;
    this.attributionView = attributionView;
    this.bodyView = bodyView;
    this.callToActionButton = callToActionButton;
    this.headlineView = headlineView;
    this.iconView = iconView;
    this.mediaView = mediaView;
    this.starsRatingBar = starsRatingBar;
    this.adView = adView;
    this.nativeAdsContainer = nativeAdsContainer;
    this.backButton = backButton;
    this.cameraButton = cameraButton;
    this.uploadButton = uploadButton;
    this.topPanel = topPanel;
    this.titleView = titleView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root comes back detached and without layout params
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand through addView rather than by the inflater; a true value
    // with a null parent fails at that call.
    View root = inflater.inflate(R.layout.activity_camera_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraUploadBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by name.
    int id;
    missingId: {
      // Lookups run in ascending order of ID name, from ad_advertiser to tvTitle. id is reassigned
      // before each lookup, so when a break occurs it still holds the ID that failed.
      id = R.id.ad_advertiser;
      TextView advertiserView = ViewBindings.findChildViewById(rootView, id);
      if (advertiserView == null) {
        break missingId;
      }

      id = R.id.ad_attribution;
      TextView attributionView = ViewBindings.findChildViewById(rootView, id);
      if (attributionView == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView bodyView = ViewBindings.findChildViewById(rootView, id);
      if (bodyView == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      Button callToActionButton = ViewBindings.findChildViewById(rootView, id);
      if (callToActionButton == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView headlineView = ViewBindings.findChildViewById(rootView, id);
      if (headlineView == null) {
        break missingId;
      }

      id = R.id.ad_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.ad_media;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.ad_stars;
      // The assignment casts to RatingBar. A view with this ID but of another type raises
      // ClassCastException here, not the missing-view error below.
      RatingBar starsRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (starsRatingBar == null) {
        break missingId;
      }

      id = R.id.ad_view;
      NativeAdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.flNativeAds;
      FrameLayout nativeAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdsContainer == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivCamera;
      ImageView cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.ivUpload;
      ImageView uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.topPanel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The cast requires the layout's root to be
      // a RelativeLayout.
      return new CameraUploadBinding((RelativeLayout) rootView, advertiserView, attributionView,
          bodyView, callToActionButton, headlineView, iconView, mediaView, starsRatingBar, adView,
          nativeAdsContainer, backButton, cameraButton, uploadButton, topPanel, titleView);
    }
    // getResourceName turns the numeric ID into its resource name for the message. For example, if
    // ivCamera and tvTitle are both absent, only ivCamera is reported, because its lookup comes
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
