/*
 * Binds a form screen of eleven text fields, two spinners, back and generate images, a title and
 * two container panels, and exposes each of these eighteen child views as a final typed field. The
 * inflate overloads produce the view tree and delegate to bind. bind resolves the IDs in sequence
 * and builds the instance only when every one is present; otherwise it throws with the first ID
 * that was absent. The fields are never reassigned after construction, so a binding stays tied to
 * the one tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.fom.rapid.views.RapidRelativeLayout;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

/** A view binding for the layout resource R.layout.activity_qr_generator. */
public final class QrGeneratorBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout and returned as-is by getRoot.
   */
  @NonNull private final ConstraintLayout rootView;

  /**
   * Looked up on its own, like the text fields. All eleven EditText fields are searched from the
   * root, not from this panel, so their nesting in the layout does not matter to bind.
   */
  @NonNull public final LinearLayout editPanel;

  /**
   * Fields follow their IDs et1 to et11 and are declared in string order of those IDs, so
   * editText10 and editText11 sit before editText2.
   */
  @NonNull public final EditText editText1;

  @NonNull public final EditText editText10;

  @NonNull public final EditText editText11;

  @NonNull public final EditText editText2;

  @NonNull public final EditText editText3;

  @NonNull public final EditText editText4;

  @NonNull public final EditText editText5;

  @NonNull public final EditText editText6;

  @NonNull public final EditText editText7;

  @NonNull public final EditText editText8;

  @NonNull public final EditText editText9;

  @NonNull public final ImageView backButton;

  /**
   * Typed ImageView here, so the ivGenerate ID must be on an ImageView or subclass in this layout;
   * the barcode screen binds the same ID name as a Button instead.
   */
  @NonNull public final ImageView generateButton;

  @NonNull public final Spinner urlPrefixSpinner;

  /**
   * Required like every other field: a layout without this spinner cannot be bound at all.
   */
  @NonNull public final Spinner wifiSecuritySpinner;

  @NonNull public final RapidRelativeLayout topPanel;

  @NonNull public final TextView titleView;

  /**
   * Private, so bind is the only way to get an instance. Eleven EditText parameters sit side by
   * side, so a reordering mistake in the call in bind compiles and binds the wrong field to the
   * wrong box.
   */
  private QrGeneratorBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout editPanel,
      @NonNull EditText editText1, @NonNull EditText editText10, @NonNull EditText editText11,
      @NonNull EditText editText2, @NonNull EditText editText3, @NonNull EditText editText4,
      @NonNull EditText editText5, @NonNull EditText editText6, @NonNull EditText editText7,
      @NonNull EditText editText8, @NonNull EditText editText9, @NonNull ImageView backButton,
      @NonNull ImageView generateButton, @NonNull Spinner urlPrefixSpinner,
      @NonNull Spinner wifiSecuritySpinner, @NonNull RapidRelativeLayout topPanel,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.editPanel = editPanel;
    this.editText1 = editText1;
    this.editText10 = editText10;
    this.editText11 = editText11;
    this.editText2 = editText2;
    this.editText3 = editText3;
    this.editText4 = editText4;
    this.editText5 = editText5;
    this.editText6 = editText6;
    this.editText7 = editText7;
    this.editText8 = editText8;
    this.editText9 = editText9;
    this.backButton = backButton;
    this.generateButton = generateButton;
    this.urlPrefixSpinner = urlPrefixSpinner;
    this.wifiSecuritySpinner = wifiSecuritySpinner;
    this.topPanel = topPanel;
    this.titleView = titleView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrGeneratorBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach step; the caller must place the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrGeneratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching happens below through
    // addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_qr_generator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrGeneratorBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by name.
    int id;
    missingId: {
      id = R.id.editPanel;
      LinearLayout editPanel = ViewBindings.findChildViewById(rootView, id);
      if (editPanel == null) {
        break missingId;
      }

      // String order puts et10 and et11 between et1 and et2. So if et2 and et10 are both missing,
      // the error names et10, the earlier lookup.
      id = R.id.et1;
      EditText editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.et10;
      EditText editText10 = ViewBindings.findChildViewById(rootView, id);
      if (editText10 == null) {
        break missingId;
      }

      id = R.id.et11;
      EditText editText11 = ViewBindings.findChildViewById(rootView, id);
      if (editText11 == null) {
        break missingId;
      }

      id = R.id.et2;
      EditText editText2 = ViewBindings.findChildViewById(rootView, id);
      if (editText2 == null) {
        break missingId;
      }

      id = R.id.et3;
      EditText editText3 = ViewBindings.findChildViewById(rootView, id);
      if (editText3 == null) {
        break missingId;
      }

      id = R.id.et4;
      EditText editText4 = ViewBindings.findChildViewById(rootView, id);
      if (editText4 == null) {
        break missingId;
      }

      id = R.id.et5;
      EditText editText5 = ViewBindings.findChildViewById(rootView, id);
      if (editText5 == null) {
        break missingId;
      }

      id = R.id.et6;
      EditText editText6 = ViewBindings.findChildViewById(rootView, id);
      if (editText6 == null) {
        break missingId;
      }

      id = R.id.et7;
      EditText editText7 = ViewBindings.findChildViewById(rootView, id);
      if (editText7 == null) {
        break missingId;
      }

      id = R.id.et8;
      EditText editText8 = ViewBindings.findChildViewById(rootView, id);
      if (editText8 == null) {
        break missingId;
      }

      id = R.id.et9;
      EditText editText9 = ViewBindings.findChildViewById(rootView, id);
      if (editText9 == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivGenerate;
      ImageView generateButton = ViewBindings.findChildViewById(rootView, id);
      if (generateButton == null) {
        break missingId;
      }

      // Both spinners are fetched by ID and cast to Spinner on assignment; another widget type
      // with this ID throws ClassCastException here.
      id = R.id.spUrlPrefix;
      Spinner urlPrefixSpinner = ViewBindings.findChildViewById(rootView, id);
      if (urlPrefixSpinner == null) {
        break missingId;
      }

      id = R.id.spWifiSecurity;
      Spinner wifiSecuritySpinner = ViewBindings.findChildViewById(rootView, id);
      if (wifiSecuritySpinner == null) {
        break missingId;
      }

      id = R.id.topPanel;
      RapidRelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Runs only after all eighteen lookups returned non-null; the root itself must be a
      // ConstraintLayout for this cast to succeed.
      return new QrGeneratorBinding((ConstraintLayout) rootView, editPanel, editText1, editText10,
          editText11, editText2, editText3, editText4, editText5, editText6, editText7, editText8,
          editText9, backButton, generateButton, urlPrefixSpinner, wifiSecuritySpinner, topPanel,
          titleView);
    }
    // id still holds the value set just before the failed lookup, so the resource name reported is
    // exactly the one that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
