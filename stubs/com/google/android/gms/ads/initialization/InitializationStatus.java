// Stand-in for the Google Mobile Ads SDK (not served): the start-up status handed to
// OnInitializationCompleteListener (its caller reads nothing from it).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
