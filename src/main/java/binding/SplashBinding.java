/*
 * Wraps the inflated splash layout, whose root is a ConstraintLayout, so callers get a typed root
 * view. Both inflate overloads end in bind, which only casts the root; the one-argument form
 * inflates without a parent and does not attach.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

/** A view binding for the layout resource R.layout.activity_main_splash. */
public final class SplashBinding {
  @NonNull private final ConstraintLayout rootView;

  private SplashBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below makes the returned view the inflated root
    // itself, not the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.activity_main_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    // The layout has no child views with ids; its root must be a ConstraintLayout.
    return new SplashBinding((ConstraintLayout) rootView);
  }
}
