// Stand-in for the Google Mobile Ads SDK (not served), under the names its caller uses: an app-open
// ad (a: load, b: set the full-screen callback, c: show) and its load callback a_3 (a: failed,
// b: loaded). No network: a load is answered on the main thread with an ad that has no content;
// showing it reports shown, then dismissed, as an interstitial does.
package z3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class a_2 extends InterstitialAd {

    private a_2() {}

    public static void a(Context context, String adUnitId, AdRequest request, int orientation, a_3 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a_2()));
    }

    public void b(FullScreenContentCallback callback) {
        setFullScreenContentCallback(callback);
    }

    public void c(Activity activity) {
        show(activity);
    }

    public abstract static class a_3 {
        public void a(LoadAdError loadAdError) {}

        public void b(a_2 ad) {}
    }
}
