package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.notification;

import static org.junit.Assert.assertEquals;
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

import java.time.Duration;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.ExitActivity;
import notifications.NotificationOpenedHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ELVIACOLEMAN_WebActivityTest {
    private static final String PAGE = "http://127.0.0.1:8089/page.html";
    private final Application app = RuntimeEnvironment.getApplication();

    private ELVIACOLEMAN_WebActivity openNotification(String link, String type) throws Exception {
        new NotificationOpenedHandler(app).notificationOpened(new OSNotificationOpenedResult(
                new OSNotification(new JSONObject().put("link", link).put("type", type))));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ELVIACOLEMAN_WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ELVIACOLEMAN_WebActivity.class, intent).setup().get();
    }

    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void savePref(String key) {
        app.getSharedPreferences("bdcPref", 0).edit().putString(key, "1").commit();
    }

    @Test
    public void openedNotificationLoadsItsWebLinkAfterTheAdStep() throws Exception {
        ELVIACOLEMAN_WebActivity web = openNotification(PAGE, "1");
        assertNull(shadowOf(web.webView).getLastLoadedUrl());
        wait(3100);
        assertEquals(PAGE, shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.rl_loadingscreen).getVisibility());
    }

    @Test
    public void otherSchemeLoadsNothingButTheLoadingScreenGoes() throws Exception {
        ELVIACOLEMAN_WebActivity web = openNotification("ftp://127.0.0.1/page.html", "1");
        wait(3100);
        assertNull(shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.rl_loadingscreen).getVisibility());
    }

    @Test
    public void matchedUserWithTypeThreeSeesMainSplashBeforeTheAds() throws Exception {
        app.getSharedPreferences("bdcPref", 0).edit().putBoolean("hasMatch", true).commit();
        ELVIACOLEMAN_WebActivity web = openNotification(PAGE, "3");
        wait(3100);
        ShadowActivity.IntentForResult splash = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MainSplash.class.getName(), splash.intent.getComponent().getClassName());
        assertNull(shadowOf(web.webView).getLastLoadedUrl());
        shadowOf(web).receiveResult(splash.intent, Activity.RESULT_CANCELED, null);
        wait(3100);
        assertEquals(PAGE, shadowOf(web.webView).getLastLoadedUrl());
    }

    private void assertBackOpensExit(ELVIACOLEMAN_WebActivity web, boolean throughAd) {
        web.onBackPressed();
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
        assertBackOpensExit(openNotification(PAGE, "1"), true);
    }

    @Test
    public void backWithExitScreenSetOpensExit() throws Exception {
        savePref("janedoeshowexitinnotifi");
        assertBackOpensExit(openNotification(PAGE, "1"), false);
    }

    @Test
    public void backOtherwiseClosesTheApp() throws Exception {
        ELVIACOLEMAN_WebActivity web = openNotification(PAGE, "1");
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
