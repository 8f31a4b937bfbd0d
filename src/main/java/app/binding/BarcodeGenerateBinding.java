/*
 * Wraps an inflated screen holding a back image, a generate button and a top panel, and gives
 * callers typed, final references to each so the views are not looked up again. Both inflate
 * overloads build the view tree from the layout and pass its root to bind. bind resolves every
 * child ID and returns a fully populated instance, or throws with the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.fom.rapid.views.RapidRelativeLayout;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

/** A view binding for the layout resource R.layout.activity_barcode_generate. */
public final class BarcodeGenerateBinding {
  /**
   * Same object that was passed to bind, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView backButton;

  @NonNull public final Button generateButton;

  @NonNull public final RapidRelativeLayout topPanel;

  private BarcodeGenerateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull Button generateButton,
      @NonNull RapidRelativeLayout topPanel) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.generateButton = generateButton;
    this.topPanel = topPanel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarcodeGenerateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for the root, and the
    // root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarcodeGenerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params suit it, but attaching is always done by
    // hand below. With attachToParent true, parent must be non-null, because addView is called on
    // it directly.
    View root = inflater.inflate(R.layout.activity_barcode_generate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarcodeGenerateBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by name.
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivGenerate;
      Button generateButton = ViewBindings.findChildViewById(rootView, id);
      if (generateButton == null) {
        break missingId;
      }

      id = R.id.topPanel;
      RapidRelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when all
      // three children were found.
      return new BarcodeGenerateBinding((ConstraintLayout) rootView, backButton, generateButton,
          topPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
