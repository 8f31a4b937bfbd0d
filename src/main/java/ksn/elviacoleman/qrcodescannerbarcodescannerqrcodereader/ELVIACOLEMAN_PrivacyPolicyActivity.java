/*
 * Opens a screen whose whole content is a WebView loading the policy address from string
 * resources; the view is built in code, with no layout file.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the privacy policy page at R.string.privacy_link. */
public class ELVIACOLEMAN_PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getString(R.string.privacy_link));
    }
}
