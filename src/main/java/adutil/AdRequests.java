/*
 * Gives each caller a new default Google Mobile Ads request, built with no extras or targeting
 * set.
 */
package adutil;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * The one place screens get an ad request for their context.
 */
public class AdRequests {
    public static AdRequest build(Context context) {
        return new AdRequest.Builder().build();
    }
}
