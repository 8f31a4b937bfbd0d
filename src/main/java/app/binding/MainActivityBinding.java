/*
 * Wraps the main screen layout and exposes typed references to its root and nine child views. Both
 * inflate methods end in bind, and callers that already hold a view tree can call bind directly.
 * bind looks up every child by id and builds the binding only if all nine are found. The fields
 * are set once in the private constructor, so each binding stays tied to the one view tree it was
 * built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.fom.rapid.views.RapidRelativeLayout;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

/**
 * View binding for the main activity layout.
 */
public final class MainActivityBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the view it receives to this type, so a
   * root of any other class fails with a ClassCastException instead of the missing-view message.
   */
  @NonNull
  private final RapidRelativeLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final RelativeLayout centerLay;

  @NonNull
  public final ImageView ivBarcode;

  @NonNull
  public final ImageView ivPrivacy;

  @NonNull
  public final ImageView ivQRCode;

  @NonNull
  public final ImageView ivRate;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView textTitle;

  /**
   * Only bind calls this, and only after every lookup returned non-null, which is what allows each
   * field to carry the non-null annotation.
   */
  private MainActivityBinding(RapidRelativeLayout rootView, FrameLayout adViewContainer,
                              RelativeLayout centerLay, ImageView ivBarcode, ImageView ivPrivacy,
                              ImageView ivQRCode, ImageView ivRate, ImageView ivShare,
                              ImageView logo, ImageView textTitle) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.centerLay = centerLay;
    this.ivBarcode = ivBarcode;
    this.ivPrivacy = ivPrivacy;
    this.ivQRCode = ivQRCode;
    this.ivRate = ivRate;
    this.ivShare = ivShare;
    this.logo = logo;
    this.textTitle = textTitle;
  }

  @NonNull
  public RapidRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a given parent supply layout parameters for the root
    // without adding it. When attaching is requested, the root is added on the next line, so a
    // null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.elviacoleman_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so a break leaves id holding the id of the child that
    // was not found. Checks run in field order and stop at the first gap, so only one missing view
    // is reported even when several are absent.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.center_lay;
      RelativeLayout centerLay = ViewBindings.findChildViewById(rootView, id);
      if (centerLay == null) {
        break missingId;
      }

      id = R.id.ivBarcode;
      ImageView ivBarcode = ViewBindings.findChildViewById(rootView, id);
      if (ivBarcode == null) {
        break missingId;
      }

      id = R.id.ivPrivacy;
      ImageView ivPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacy == null) {
        break missingId;
      }

      id = R.id.ivQRCode;
      ImageView ivQRCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQRCode == null) {
        break missingId;
      }

      id = R.id.ivRate;
      ImageView ivRate = ViewBindings.findChildViewById(rootView, id);
      if (ivRate == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.text_tt;
      // The result is assigned to an ImageView, so a view of another class under this id throws
      // ClassCastException rather than reaching the missing-view path.
      ImageView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new MainActivityBinding((RapidRelativeLayout) rootView, adViewContainer, centerLay,
          ivBarcode, ivPrivacy, ivQRCode, ivRate, ivShare, logo, textTitle);
    }
    // Resolves the numeric id to its package:type/entry resource name so the exception names the
    // absent view instead of printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
