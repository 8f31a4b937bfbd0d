// Stand-in for the consent helper library (not served), under the names its caller uses: a builder
// f_2 (a: log tag, b: privacy policy link, c: publisher id, d: build), the dialog it shows (f_2.g),
// i (offer the dialog), the answer callback g_2 and r (whether consent is to be asked).
package b2;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class a_2 {
    private final f_2 settings;

    private a_2(f_2 settings) {
        this.settings = settings;
    }

    /** No region or stored-answer check here: consent is always to be asked. */
    public static boolean r(Context context) {
        return true;
    }

    /** Shows a dialog with one button to agree and one to refuse; each answers the callback. */
    public void i(g_2 callback) {
        f_2.g = new AlertDialog.Builder(settings.context)
                .setTitle("Your data")
                .setMessage("Do you agree that your data is used to show ads? Privacy policy: " + settings.privacyLink)
                .setCancelable(false)
                .setPositiveButton("Agree", (d, w) -> answer(callback, true))
                .setNegativeButton("Refuse", (d, w) -> answer(callback, false))
                .show();
    }

    private void answer(g_2 callback, boolean agreed) {
        Log.d(settings.tag, "consent " + agreed + " for " + settings.publisherId);
        callback.a(agreed);
    }

    public interface g_2 {
        void a(boolean agreed);
    }

    public static class f_2 {
        public static AlertDialog g;
        private final Context context;
        private String tag, privacyLink, publisherId;

        public f_2(Context context) {
            this.context = context;
        }

        public f_2 a(String tag) {
            this.tag = tag;
            return this;
        }

        public f_2 b(String privacyLink) {
            this.privacyLink = privacyLink;
            return this;
        }

        public f_2 c(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public a_2 d() {
            return new a_2(this);
        }
    }
}
