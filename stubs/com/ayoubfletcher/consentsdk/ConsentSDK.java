// Stand-in for the consent helper library (not served): a builder (log tag, privacy policy link,
// publisher id), the dialog it shows (Builder.dialog), checkConsent (offer the dialog), the answer
// callback and isUserLocationWithinEea (whether consent is to be asked).
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class ConsentSDK {
    private final Builder settings;

    private ConsentSDK(Builder settings) {
        this.settings = settings;
    }

    /** No region or stored-answer check here: consent is always to be asked. */
    public static boolean isUserLocationWithinEea(Context context) {
        return true;
    }

    /** Shows a dialog with one button to agree and one to refuse; each answers the callback. */
    public void checkConsent(ConsentCallback callback) {
        Builder.dialog = new AlertDialog.Builder(settings.context)
                .setTitle("Your data")
                .setMessage("Do you agree that your data is used to show ads? Privacy policy: " + settings.privacyLink)
                .setCancelable(false)
                .setPositiveButton("Agree", (d, w) -> answer(callback, true))
                .setNegativeButton("Refuse", (d, w) -> answer(callback, false))
                .show();
    }

    private void answer(ConsentCallback callback, boolean agreed) {
        Log.d(settings.tag, "consent " + agreed + " for " + settings.publisherId);
        callback.onResult(agreed);
    }

    public interface ConsentCallback {
        void onResult(boolean agreed);
    }

    public static class Builder {
        public static AlertDialog dialog;
        private final Context context;
        private String tag, privacyLink, publisherId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder addPrivacyPolicy(String privacyLink) {
            this.privacyLink = privacyLink;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }
}
