// Stand-in for the Google Mobile Ads SDK (not served), under the name its caller uses: starts the
// SDK. Nothing needs starting here, so the listener hears on the main thread that it is done.
package x3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class o_2 {
    private o_2() {}

    public static void b(Context context, d4.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new d4.b_2()));
    }
}
