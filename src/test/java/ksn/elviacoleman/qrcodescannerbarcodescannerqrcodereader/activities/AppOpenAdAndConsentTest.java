/*
 * Drives the splash screen's consent dialog and MyApplication's app-open ad handling under
 * Robolectric. The ad manager's log lines show when an ad was shown and dismissed. Static flags
 * are reset before each test, and a polling helper advances the main looper while background work
 * finishes. One test covers a first launch, with consent asked once before going home; the other
 * covers returns to the foreground over different screens.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.Supplier;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.ELVIACOLEMAN_PrivacyPolicyActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdAndConsentTest {

    /**
     * The cast needs the app's own MyApplication to be the Application that Robolectric builds.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // These statics outlive any single activity. Resetting them means each test starts with no
        // ad on screen and with no first-user flag or country list left by an earlier test.
        MyApplication.isShowingAd = false;
        Splash_Activity.firstUserFlag = "0";
        Splash_Activity.matchList = "";
        // The settings fetch goes to a closed port on this machine and fails, so the splash goes on
        // with the saved settings.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    @After
    public void tearDown() {
        // Removes the proxy so later tests in the same JVM reach their own servers.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static boolean logged(String message) {
        // Matches the whole message exactly, including its trailing full stop.
        return ShadowLog.getLogsForTag("AppOpenAdManager").stream().anyMatch(l -> l.msg.equals(message));
    }

    /** Lets the main thread and the clock run until the check gives something (10 s at most). */
    private static <T> T await(Supplier<T> check) throws InterruptedException {
        // Each pass advances the main looper by 100 ms of virtual time, then sleeps 10 ms of real
        // time so that network and ad threads can post their results. The first non-null value
        // ends the wait.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = check.get();
            if (value != null) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("nothing happened");
    }

    @Test
    public void splashAsksConsentOnceThenShowsTheAppOpenAdAndGoesHome() throws Exception {
        // Storing a unit value under appopenSplash in bdcPref gives the splash an app-open ad to
        // load even though the settings fetch fails.
        app.getSharedPreferences("bdcPref", Context.MODE_PRIVATE).edit().putString("appopenSplash", "ca-app-open").commit();
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        AlertDialog consent = await(ShadowAlertDialog::getLatestAlertDialog);
        // Even the negative answer closes the dialog and marks consent as done.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        assertTrue(app.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));

        Intent home = await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The app-open ad was shown and dismissed before the home screen started.
        assertTrue(logged("onAdShowedFullScreenContent."));
        assertTrue(logged("onAdDismissedFullScreenContent."));

        // A second launch goes home without a new dialog, because the latest dialog is still the
        // first one.
        Splash_Activity later = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        home = await(() -> shadowOf(later).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void appOpenAdShowsOnReturnToForegroundExceptOverExcludedScreens() {
        Robolectric.buildActivity(MainActivity.class).setup();
        app.onMoveToForeground(); // none loaded yet: one is loaded for the next return
        shadowOf(Looper.getMainLooper()).idle();
        // The first return shows nothing but leaves an ad loaded.
        assertTrue(app.appOpenAdManager.isAdAvailable());

        // Returning over the privacy-policy screen must not reach the show step.
        Robolectric.buildActivity(ELVIACOLEMAN_PrivacyPolicyActivity.class).setup();
        app.onMoveToForeground();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("Will show ad."));

        // Over the home screen, the ad loaded earlier is shown and then dismissed.
        Robolectric.buildActivity(MainActivity.class).setup();
        app.onMoveToForeground();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("onAdShowedFullScreenContent."));
        assertTrue(logged("onAdDismissedFullScreenContent."));
    }
}
