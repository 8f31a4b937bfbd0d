/*
 * Binds a result screen made of a QR image, several text views, a scrolling text area, an ad
 * container and a set of action layouts, giving typed final references to twenty-three child
 * views. Callers get an instance only through the inflate overloads or bind. inflate builds the
 * tree and calls bind, which resolves each ID below the root and constructs the binding once all
 * are found. A single missing ID aborts the whole bind with an exception naming that ID, so a
 * partly filled binding is never returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

/** A view binding for the layout resource R.layout.activity_qr_result. */
public final class QrResultBinding {
  /**
   * The root given to bind, cast to RelativeLayout; getRoot hands back this exact object.
   */
  @NonNull private final RelativeLayout rootView;

  /**
   * Bound from the ID QRPanel. Uppercase letters sort before lowercase ones, so this ID is the
   * first one looked up.
   */
  @NonNull public final LinearLayout qrPanel;

  /**
   * A FrameLayout that must exist in the layout even if nothing is ever added to it; bind fails
   * without it.
   */
  @NonNull public final FrameLayout adViewContainer;

  @NonNull public final LinearLayout extraPanel;

  /**
   * Its ID uses the iv prefix of the image views, but the field is a LinearLayout, as are all the
   * other action entries through shareTextLayout. In the layout each of these IDs must belong to a
   * LinearLayout or subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull public final LinearLayout addContactLayout;

  @NonNull public final ImageView backButton;

  @NonNull public final LinearLayout connectWifiLayout;

  @NonNull public final LinearLayout copyLayout;

  @NonNull public final LinearLayout downloadLayout;

  @NonNull public final LinearLayout downloadShareLayout;

  @NonNull public final LinearLayout makeCallLayout;

  @NonNull public final LinearLayout openLayout;

  @NonNull public final LinearLayout printLayout;

  /**
   * One of only two ImageView fields among the iv-prefixed IDs; the other is backButton.
   */
  @NonNull public final ImageView qrImageView;

  @NonNull public final LinearLayout sendMailLayout;

  @NonNull public final LinearLayout sendSmsLayout;

  @NonNull public final LinearLayout shareTextLayout;

  /**
   * Bound from the ID scrooll, spelled exactly as in the layout; renaming it on only one side
   * makes bind report it as missing.
   */
  @NonNull public final ScrollView scrollView;

  @NonNull public final LinearLayout textContainer;

  @NonNull public final RelativeLayout topPanel;

  @NonNull public final TextView dateView;

  @NonNull public final TextView qrResultView;

  @NonNull public final TextView qrTextView;

  @NonNull public final TextView titleView;

  /**
   * Private, so bind is the only caller. Fourteen LinearLayout parameters appear in a row, so an
   * argument swap in bind compiles and silently binds one action layout in place of another.
   */
  private QrResultBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout qrPanel,
      @NonNull FrameLayout adViewContainer, @NonNull LinearLayout extraPanel,
      @NonNull LinearLayout addContactLayout, @NonNull ImageView backButton,
      @NonNull LinearLayout connectWifiLayout, @NonNull LinearLayout copyLayout,
      @NonNull LinearLayout downloadLayout, @NonNull LinearLayout downloadShareLayout,
      @NonNull LinearLayout makeCallLayout, @NonNull LinearLayout openLayout,
      @NonNull LinearLayout printLayout, @NonNull ImageView qrImageView,
      @NonNull LinearLayout sendMailLayout, @NonNull LinearLayout sendSmsLayout,
      @NonNull LinearLayout shareTextLayout, @NonNull ScrollView scrollView,
      @NonNull LinearLayout textContainer, @NonNull RelativeLayout topPanel,
      @NonNull TextView dateView, @NonNull TextView qrResultView, @NonNull TextView qrTextView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.qrPanel = qrPanel;
    this.adViewContainer = adViewContainer;
    this.extraPanel = extraPanel;
    this.addContactLayout = addContactLayout;
    this.backButton = backButton;
    this.connectWifiLayout = connectWifiLayout;
    this.copyLayout = copyLayout;
    this.downloadLayout = downloadLayout;
    this.downloadShareLayout = downloadShareLayout;
    this.makeCallLayout = makeCallLayout;
    this.openLayout = openLayout;
    this.printLayout = printLayout;
    this.qrImageView = qrImageView;
    this.sendMailLayout = sendMailLayout;
    this.sendSmsLayout = sendSmsLayout;
    this.shareTextLayout = shareTextLayout;
    this.scrollView = scrollView;
    this.textContainer = textContainer;
    this.topPanel = topPanel;
    this.dateView = dateView;
    this.qrResultView = qrResultView;
    this.qrTextView = qrTextView;
    this.titleView = titleView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params; the caller adds it to a window or
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; with attachToParent true, the manual addView below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_qr_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrResultBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by name.
    int id;
    missingId: {
      // Lookups run in ascending ID-name order, from QRPanel through ad_view_container and the iv
      // IDs to the tv IDs, ending with tvTitle. id is overwritten before each lookup, so a break
      // leaves it holding the failed ID.
      id = R.id.QRPanel;
      LinearLayout qrPanel = ViewBindings.findChildViewById(rootView, id);
      if (qrPanel == null) {
        break missingId;
      }

      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.extraPanel;
      LinearLayout extraPanel = ViewBindings.findChildViewById(rootView, id);
      if (extraPanel == null) {
        break missingId;
      }

      id = R.id.ivAddContact;
      LinearLayout addContactLayout = ViewBindings.findChildViewById(rootView, id);
      if (addContactLayout == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivConnectWIFI;
      LinearLayout connectWifiLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectWifiLayout == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      LinearLayout copyLayout = ViewBindings.findChildViewById(rootView, id);
      if (copyLayout == null) {
        break missingId;
      }

      id = R.id.ivDownload;
      LinearLayout downloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadLayout == null) {
        break missingId;
      }

      // ivDownload is checked before this longer ID because it is a prefix of it, so with both
      // missing the error names ivDownload.
      id = R.id.ivDownloadShareQRCode;
      LinearLayout downloadShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadShareLayout == null) {
        break missingId;
      }

      id = R.id.ivMakeCall;
      LinearLayout makeCallLayout = ViewBindings.findChildViewById(rootView, id);
      if (makeCallLayout == null) {
        break missingId;
      }

      id = R.id.ivOpen;
      LinearLayout openLayout = ViewBindings.findChildViewById(rootView, id);
      if (openLayout == null) {
        break missingId;
      }

      id = R.id.ivPrint;
      LinearLayout printLayout = ViewBindings.findChildViewById(rootView, id);
      if (printLayout == null) {
        break missingId;
      }

      // Cast to ImageView on assignment, unlike the LinearLayout action entries around it.
      id = R.id.ivQR;
      ImageView qrImageView = ViewBindings.findChildViewById(rootView, id);
      if (qrImageView == null) {
        break missingId;
      }

      id = R.id.ivSendMail;
      LinearLayout sendMailLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendMailLayout == null) {
        break missingId;
      }

      id = R.id.ivSendSMS;
      LinearLayout sendSmsLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendSmsLayout == null) {
        break missingId;
      }

      id = R.id.ivShareText;
      LinearLayout shareTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareTextLayout == null) {
        break missingId;
      }

      id = R.id.scrooll;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.topPanel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.tvQRResult;
      TextView qrResultView = ViewBindings.findChildViewById(rootView, id);
      if (qrResultView == null) {
        break missingId;
      }

      id = R.id.tvQRText;
      TextView qrTextView = ViewBindings.findChildViewById(rootView, id);
      if (qrTextView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded. The cast requires the layout's root
      // to be a RelativeLayout.
      return new QrResultBinding((RelativeLayout) rootView, qrPanel, adViewContainer, extraPanel,
          addContactLayout, backButton, connectWifiLayout, copyLayout, downloadLayout,
          downloadShareLayout, makeCallLayout, openLayout, printLayout, qrImageView, sendMailLayout,
          sendSmsLayout, shareTextLayout, scrollView, textContainer, topPanel, dateView,
          qrResultView, qrTextView, titleView);
    }
    // getResourceName maps the numeric ID back to its name for the message. For example, with
    // ivPrint and tvDate both absent, the message names ivPrint, the earlier lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
