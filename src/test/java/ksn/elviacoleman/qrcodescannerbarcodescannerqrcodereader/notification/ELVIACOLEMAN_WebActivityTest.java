/*
 * Drives the web screen that a notification opens. Each test passes a JSON payload with "link" and
 * "type" to NotificationOpenedHandler, takes the intent it starts from the application, and builds
 * the activity from that intent. Pages come from a local HTTP server that is started fresh for
 * each test. Tests advance the main looper to show that the page loads only after a timed step of
 * about 3 s, and after any interstitial is dismissed or any MainSplash result returns. They also
 * check that back leads to ExitActivity or finishes, depending on flags saved in "bdcPref".
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bratelin.lib.ActivityClass.MainSplash;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.DisplayAdHelper;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.ExitActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.MyApplication;
import notifications.NotificationOpenedHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ELVIACOLEMAN_WebActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String page;

    @Before
    public void setUp() throws IOException {
        // These statics outlive a single test, so each test starts with no interstitial loaded and
        // no ad marked as showing.
        DisplayAdHelper.interstitialAd = null;
        MyApplication.isShowingAd = false;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page.html", ex -> {
            byte[] body = "<html><body>page</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        page = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
    }

    @After
    public void tearDown() {
        // Stops at once and frees the port; the next test starts its own server.
        server.stop(0);
    }

    private ELVIACOLEMAN_WebActivity openNotification(String link, String type) throws Exception {
        new NotificationOpenedHandler(app).notificationOpened(new OSNotificationOpenedResult(
                new OSNotification(new JSONObject().put("link", link).put("type", type))));
        // The handler starts the activity from the application context, so the intent is read from
        // the application's shadow, not from an activity's.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ELVIACOLEMAN_WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ELVIACOLEMAN_WebActivity.class, intent).setup().get();
    }

    private static void wait(int ms) {
        // Advances the main looper's fake clock by ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void savePref(String key) {
        // commit writes synchronously, so the value is in place before the activity is created.
        app.getSharedPreferences("bdcPref", 0).edit().putString(key, "1").commit();
    }

    @Test
    public void openedNotificationLoadsItsWebLinkAfterTheAdStep() throws Exception {
        ELVIACOLEMAN_WebActivity web = openNotification(page, "1");
        // Nothing is loaded during setup; the load happens only when the timed step runs.
        assertNull(shadowOf(web.webView).getLastLoadedUrl());
        wait(3100);
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.rl_loadingscreen).getVisibility());
    }

    @Test
    public void interstitialAtNotificationIsShownAndDismissedBeforeThePageLoads() throws Exception {
        savePref("janedoeshowinteratnotific");
        app.getSharedPreferences("bdcPref", 0).edit().putString("janedoefull_notiWebactivity", "web-full").commit();
        ELVIACOLEMAN_WebActivity web = openNotification(page, "1");
        // idle runs only the tasks already due and leaves the delayed step queued. runOneTask then
        // runs exactly the next queued task, advancing the clock to it.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the 3 s step: the ad is shown
        assertNull(shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(MyApplication.isShowingAd);
        // The dismissal arrives within 100 ms of fake time, and the page is loaded only after it,
        // not while the ad shows.
        wait(100);
        assertFalse(MyApplication.isShowingAd); // dismissed
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void otherSchemeLoadsNothingButTheLoadingScreenGoes() throws Exception {
        // The link is not http, so after the same delay nothing is loaded, but the loading screen
        // is still hidden rather than left on screen.
        ELVIACOLEMAN_WebActivity web = openNotification("ftp://127.0.0.1/page.html", "1");
        wait(3100);
        assertNull(shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.rl_loadingscreen).getVisibility());
    }

    @Test
    public void matchedUserWithTypeThreeSeesMainSplashBeforeTheAds() throws Exception {
        // With hasMatch set and type "3", the timed step starts MainSplash for a result instead of
        // loading the page, and the native ad frame is invisible meanwhile.
        app.getSharedPreferences("bdcPref", 0).edit().putBoolean("hasMatch", true).commit();
        ELVIACOLEMAN_WebActivity web = openNotification(page, "3");
        wait(3100);
        ShadowActivity.IntentForResult splash = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MainSplash.class.getName(), splash.intent.getComponent().getClassName());
        assertNull(shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, web.findViewById(R.id.flNativeAds).getVisibility());
        // Even a RESULT_CANCELED answer with no data resumes the flow: about 3 s later the page
        // loads and the native ad frame is visible again.
        shadowOf(web).receiveResult(splash.intent, Activity.RESULT_CANCELED, null);
        wait(3100);
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.flNativeAds).getVisibility());

        // Opened with no type extra: no splash, the page loads after the ad.
        ELVIACOLEMAN_WebActivity plain = Robolectric.buildActivity(ELVIACOLEMAN_WebActivity.class,
                new Intent(app, ELVIACOLEMAN_WebActivity.class).putExtra("link", page)).setup().get();
        wait(3100);
        assertEquals(page, shadowOf(plain.webView).getLastLoadedUrl());
    }

    /**
     * throughAd true means the back press starts nothing at once because an ad comes first; false
     * means the exit screen is already queued. Either way, ExitActivity with isFromWeb set must be
     * started within 100 ms of fake time.
     */
    private void assertBackOpensExit(ELVIACOLEMAN_WebActivity web, boolean throughAd) {
        web.onBackPressed();
        // peek leaves the intent queued, so when no ad is shown the getNextStartedActivity below
        // reads this same intent.
        assertEquals(throughAd, shadowOf(web).peekNextStartedActivity() == null);
        wait(100);
        Intent exit = shadowOf(web).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("isFromWeb", false));
    }

    @Test
    public void backWithExitInterstitialGoesThroughTheAdToExit() throws Exception {
        savePref("janedoeshowinteronexitnotifi");
        savePref("janedoeadsloadingflgall");
        app.getSharedPreferences("bdcPref", 0).edit().putString("janedoefull_notiWebactivity", "web-full").commit();
        assertBackOpensExit(openNotification(page, "1"), true);
    }

    @Test
    public void backWithExitScreenSetOpensExit() throws Exception {
        savePref("janedoeshowexitinnotifi");
        assertBackOpensExit(openNotification(page, "1"), false);
    }

    @Test
    public void backOtherwiseClosesTheApp() throws Exception {
        ELVIACOLEMAN_WebActivity web = openNotification(page, "1");
        web.onBackPressed();
        // With none of the exit flags saved, back finishes the activity instead of starting
        // another one.
        assertTrue(web.isFinishing());
    }
}
