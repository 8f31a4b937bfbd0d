/*
 * Binds the tools screen layout to typed fields covering its RelativeLayout root, a GridLayout, a
 * top panel, a row of image views and a block of native-ad views. inflate creates the view tree
 * and then hands it to bind, and bind can also wrap a tree built elsewhere. bind finds each of the
 * twenty-one children by id, returns a binding only when none is missing, and otherwise throws
 * with the name of the first absent id. After construction the binding only hands out the
 * references it was given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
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
 * View binding for R.layout.activity_qr_tools.
 */
public final class QrToolsBinding {
  /**
   * Holds the exact view that bind received, cast to RelativeLayout. A root of any other class
   * makes bind throw ClassCastException.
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
   * This NativeAdView and the ad_* views are each searched for from the root, not from inside one
   * another, so bind does not check that the ad text, icon, stars and button are nested in this
   * container.
   */
  @NonNull
  public final NativeAdView adView;

  @NonNull
  public final FrameLayout flNativeAds;

  @NonNull
  public final GridLayout gridPanel;

  @NonNull
  public final ImageView ivApplication;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBarcode;

  @NonNull
  public final ImageView ivEmail;

  @NonNull
  public final ImageView ivNumber;

  @NonNull
  public final ImageView ivSms;

  @NonNull
  public final ImageView ivText;

  @NonNull
  public final ImageView ivUrl;

  @NonNull
  public final ImageView ivVCard;

  @NonNull
  public final ImageView ivWifi;

  @NonNull
  public final RelativeLayout topPanel;

  /**
   * Private so that instances only come from bind, which has already confirmed that all twenty-one
   * views exist before passing them in.
   */
  private QrToolsBinding(RelativeLayout rootView, TextView adAdvertiser, TextView adAttribution,
                         TextView adBody, Button adCallToAction, TextView adHeadline, ImageView adIcon,
                         RatingBar adStars, NativeAdView adView, FrameLayout flNativeAds,
                         GridLayout gridPanel, ImageView ivApplication, ImageView ivBack,
                         ImageView ivBarcode, ImageView ivEmail, ImageView ivNumber, ImageView ivSms,
                         ImageView ivText, ImageView ivUrl, ImageView ivVCard, ImageView ivWifi,
                         RelativeLayout topPanel) {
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
    this.gridPanel = gridPanel;
    this.ivApplication = ivApplication;
    this.ivBack = ivBack;
    this.ivBarcode = ivBarcode;
    this.ivEmail = ivEmail;
    this.ivNumber = ivNumber;
    this.ivSms = ivSms;
    this.ivText = ivText;
    this.ivUrl = ivUrl;
    this.ivVCard = ivVCard;
    this.ivWifi = ivWifi;
    this.topPanel = topPanel;
  }

  /**
   * Returns the stored root itself, the same object passed to bind, so changes made through it
   * show on screen.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so the root gets no layout parameters from a container
   * and must be placed by the caller, for example as an activity's content view.
   */
  @NonNull
  public static QrToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrToolsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach even when attaching is requested. A non-null parent still
    // supplies layout parameters, and the root is added by hand below. That step needs parent to
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_qr_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrToolsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns every failed lookup into a single exit point. A break skips the
    // constructor call and falls through to the throw, and id then holds the last id tried. For
    // example, if ad_body is absent, id was last set to R.id.ad_body, the eighteen later lookups
    // never run, and the message ends with that id's resource name.
    missingId: {
      id = R.id.ad_advertiser;
      // The generic lookup is typed by the variable it is assigned to, so a view of a different
      // class under this id throws ClassCastException here rather than a missing-view error.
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

      id = R.id.gridPanel;
      GridLayout gridPanel = ViewBindings.findChildViewById(rootView, id);
      if (gridPanel == null) {
        break missingId;
      }

      id = R.id.ivApplication;
      ImageView ivApplication = ViewBindings.findChildViewById(rootView, id);
      if (ivApplication == null) {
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

      id = R.id.ivEmail;
      ImageView ivEmail = ViewBindings.findChildViewById(rootView, id);
      if (ivEmail == null) {
        break missingId;
      }

      id = R.id.ivNumber;
      ImageView ivNumber = ViewBindings.findChildViewById(rootView, id);
      if (ivNumber == null) {
        break missingId;
      }

      id = R.id.ivSms;
      ImageView ivSms = ViewBindings.findChildViewById(rootView, id);
      if (ivSms == null) {
        break missingId;
      }

      id = R.id.ivText;
      ImageView ivText = ViewBindings.findChildViewById(rootView, id);
      if (ivText == null) {
        break missingId;
      }

      id = R.id.ivUrl;
      ImageView ivUrl = ViewBindings.findChildViewById(rootView, id);
      if (ivUrl == null) {
        break missingId;
      }

      id = R.id.ivVCard;
      ImageView ivVCard = ViewBindings.findChildViewById(rootView, id);
      if (ivVCard == null) {
        break missingId;
      }

      id = R.id.ivWifi;
      ImageView ivWifi = ViewBindings.findChildViewById(rootView, id);
      if (ivWifi == null) {
        break missingId;
      }

      id = R.id.topPanel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded, in the order checked above. Each
      // constructor argument lines up positionally with a field, so reordering parameters would
      // silently swap views of the same type.
      return new QrToolsBinding((RelativeLayout) rootView, adAdvertiser, adAttribution, adBody,
          adCallToAction, adHeadline, adIcon, adStars, adView, flNativeAds, gridPanel, ivApplication,
          ivBack, ivBarcode, ivEmail, ivNumber, ivSms, ivText, ivUrl, ivVCard, ivWifi, topPanel);
    }
    // getResources comes from the root view. The id is one of the R ids assigned above, so it
    // resolves to a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
