package app.resourceids;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

/**
 * Compile-time constant; callers inline its value, so changing it requires recompiling them.
 */
public final class WaitDialogStyle {
  // Style of MainSplash's wait dialog.
  public static final int resId = R.style.WaitDialog;
}
