/*
 * Opens the home screen, presses its privacy button and follows the started intent into the
 * privacy-policy screen. It then checks that the screen's WebView loaded the URL held in the
 * privacy_link string resource.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void homePrivacyButtonOpensThePrivacyLink() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves the main looper 2.1 s forward, so delayed start-up work on the home screen has run
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.findViewById(R.id.ivPrivacy).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ELVIACOLEMAN_PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
        ELVIACOLEMAN_PrivacyPolicyActivity privacy =
                Robolectric.buildActivity(ELVIACOLEMAN_PrivacyPolicyActivity.class, next).setup().get();
        // The WebView is the first child of the content frame, so the screen sets it as its whole
        // content view.
        WebView page = (WebView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(privacy.getString(R.string.privacy_link), shadowOf(page).getLastLoadedUrl());
    }
}
