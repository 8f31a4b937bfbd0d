/*
 * Gives other code the resource id of the activity_main_splash layout as a constant.
 */
package app.resourceids;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

public final class MainSplashLayout {
  // Layout of MainSplash.
  public static final int resId = R.layout.activity_main_splash;
}
