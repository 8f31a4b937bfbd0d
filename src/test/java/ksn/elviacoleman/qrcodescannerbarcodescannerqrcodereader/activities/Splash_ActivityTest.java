/*
 * Runs the splash screen against a local HttpServer set as the HTTP proxy. The server answers any
 * path ending in a key of served with that key's body, and with 404 otherwise. The splash reads a
 * settings file, copies its values into static fields and the bdcPref preferences, and falls back
 * to the saved values when the fetch fails. When the SIM country is in the settings' country list,
 * the splash starts MainSplash for a result. MainSplash reads the credentials and a status list,
 * fetches the named config file and starts the VPN service; the splash goes home once it gets the
 * result. A data-usage limit can close MainSplash before any of this happens.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.vpn.FileStorage;
import app.vpn.RemoteConfig;

import com.bratelin.lib.ActivityClass.MainSplash;
import com.sun.net.httpserver.HttpServer;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.MainActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.ScanGenerateActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import usage.DataUsage;
import usage.UsageKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

/** The settings file, status server and config file come from a local server set as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class Splash_ActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Maps path suffixes to response bodies. It is concurrent because the server thread reads it
     * while a test adds entries.
     */
    private final Map<String, String> served = new ConcurrentHashMap<>();
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each exchange reads the request body fully before answering by path suffix.
        server.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            String body = null;
            for (Map.Entry<String, String> e : served.entrySet()) {
                // When several keys match, the one the map yields last wins.
                if (ex.getRequestURI().getPath().endsWith(e.getKey())) body = e.getValue();
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which suits both a 404 and an
            // empty file.
            ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Consent counts as given, so no dialog blocks the splash.
        app.getSharedPreferences("consentpreff", 0).edit().putBoolean("isDone", true).commit();
        // Lifts the usage limit, so it never closes MainSplash in the tests that don't set one.
        DataUsage.limitMb = Double.MAX_VALUE;
        Splash_Activity.matchList = "";
        // Clears the static country list and first-user flag that another test may have left.
        Splash_Activity.firstUserFlag = "0";
    }

    @After
    public void tearDown() throws IOException {
        // Either server may be null: server after the test that stops it early, and status when no
        // test in the run started it.
        if (server != null) server.stop(0);
        if (status != null) status.shutdown();
        // Clears every proxy, trust-store and Firestore property that any test may have set.
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "firestore.dir",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"}) {
            System.clearProperty(key);
        }
    }

    private MockWebServer status;

    // Credentials in the Firestore folder, a status list naming one config file, and a matched
    // country. The status server answers over HTTPS, through the proxy's CONNECT tunnel, with a
    // certificate for status.example that the JVM's trust store holds for this test.
    private void serveVpnSettings(String configName, String config) throws Exception {
        File store = folder.newFolder();
        // The credentials are written as a JSON array holding one record with a password and two
        // folder names.
        Files.write(new File(store, "credential.json").toPath(),
                "[{\"pass\":\"pw\",\"SplashServerFolder\":\"sf\",\"AllServerFolder\":\"af\"}]".getBytes());
        System.setProperty("firestore.dir", store.getPath());
        served.put("/" + configName, config);
        // The status reply names the config by a full URL on another host. Plain HTTP goes through
        // the local proxy, which serves the config because the path ends in its name.
        String json = "{\"data\":{\"posts\":[{\"file_name\":\"http://files.example/" + configName + "\"}]}}";
        // A fresh certificate for the status host goes into a PKCS12 trust store that becomes the
        // JVM's default, so the HTTPS client accepts MockWebServer's TLS.
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("status.example").build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("status", cert.certificate());
        File file = folder.newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, "pw".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "pw");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The proxy receives CONNECT first. This response switches the socket to TLS once it is
        // sent, and later requests through the tunnel get the status JSON.
        MockResponse tunnel = new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        status = new MockWebServer();
        status.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        status.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "CONNECT".equals(request.getMethod()) ? tunnel : new MockResponse().setBody(json);
            }

            @Override
            public MockResponse peek() {
                // peek returns the same tunnel response, so the policy MockWebServer checks before
                // it reads a request is the upgrade.
                return tunnel;
            }
        });
        status.start();
        // HTTPS traffic uses MockWebServer as its proxy, separately from the HTTP proxy.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(status.getPort()));
        // Ends by running the splash until it starts MainSplash, so toVpn holds that intent.
        matchCountry();
    }

    // Network answers arrive on other threads; the main looper runs until the condition holds.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of a 20 ms real sleep plus 500 ms of looper time, about 4 s of
        // real waiting, before the final assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void assertGoesHome(Activity splash) throws InterruptedException {
        // peek leaves the intent queued, so the get that follows still returns it.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private Splash_Activity startSplash() {
        return Robolectric.buildActivity(Splash_Activity.class).setup().get();
    }

    @Test
    public void settingsFileSetsAndSavesValuesUsedAgainWhenTheServerIsDown() throws Exception {
        // Entries are key$value pairs joined by #. The splash copies them into static fields and
        // into bdcPref.
        served.put("V7.txt", "appopen$A1#banner_start$B1#janedoefull_main_back$M1#janedoeadsloadingflg$1#scanFlagOnline$1");
        assertGoesHome(startSplash());
        assertEquals("A1", Splash_Activity.appOpenId);
        assertEquals("B1", Splash_Activity.bannerStartId);
        assertEquals("1", Splash_Activity.adsLoadingFlag);
        // The flag value also reaches ScanGenerateActivity.resetFlag.
        assertEquals("1", ScanGenerateActivity.resetFlag);
        SharedPreferences prefs = app.getSharedPreferences("bdcPref", 0);
        assertEquals("A1", prefs.getString("appopen", null));
        assertEquals("B1", prefs.getString("banner_start", null));

        // With the server stopped, the proxy port refuses connections, so the second splash must
        // restore the ids from bdcPref. fullMainBackId shows that a value saved but not checked
        // earlier was kept too.
        server.stop(0);
        server = null;
        Splash_Activity.appOpenId = Splash_Activity.bannerStartId = Splash_Activity.fullMainBackId = "11";
        assertGoesHome(startSplash());
        assertEquals("A1", Splash_Activity.appOpenId);
        assertEquals("B1", Splash_Activity.bannerStartId);
        assertEquals("M1", Splash_Activity.fullMainBackId);
    }

    @Test
    public void errorStatusForTheSettingsFileGoesOnWithTheSavedValues() throws Exception {
        app.getSharedPreferences("bdcPref", 0).edit().putString("banner_start", "B2").commit();
        assertGoesHome(startSplash()); // nothing served: V7.txt answers 404
        assertEquals("B2", Splash_Activity.bannerStartId);
        assertFalse(app.getSharedPreferences("bdcPref", 0).contains("pubid")); // nothing parsed or saved
    }

    private Splash_Activity splash;
    private Intent toVpn;

    private void matchCountry() throws Exception {
        // The list gbus holds gb and us as two-letter pieces, so the SIM country us matches and
        // the splash starts MainSplash for a result instead of going home.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        served.put("V7.txt", "janedoecnlst$gbus");
        splash = startSplash();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        toVpn = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainSplash.class.getName(), toVpn.getComponent().getClassName());
    }

    @Test
    public void matchedCountryConnectsTheVpnThroughMainSplashAndSavesFirstUser() throws Exception {
        serveVpnSettings("a.ovpn", "client\nremote vpn.example 1194");
        ShadowVpnService.setPrepareResult(null); // VPN permission already granted
        MainSplash vpn = Robolectric.buildActivity(MainSplash.class, toVpn).setup().get();
        // MainSplash fetches the credentials, status list and config in the background, then
        // starts the VPN service.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        // The config arrives with a trailing newline added.
        assertEquals("client\nremote vpn.example 1194\n", service.getStringExtra("config"));
        // MainSplash waits for the service to run before it finishes.
        assertFalse(vpn.isFinishing());
        Robolectric.buildService(OpenVPNService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vpn.isFinishing());
        // Once the service is running, MainSplash finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(vpn).getResultCode());

        // Passing RESULT_OK back to the splash saves isFirstUser and sends the app home.
        shadowOf(splash).receiveResult(toVpn, Activity.RESULT_OK, new Intent());
        assertTrue(app.getSharedPreferences("bdcPref", 0).getBoolean("isFirstUser", false));
        assertGoesHome(splash);
    }

    @Test
    public void configFileGoneBeforeThePermissionIsGrantedClosesMainSplash() throws Exception {
        serveVpnSettings("b.ovpn", "client");
        // A non-null prepare intent means MainSplash must ask for the VPN permission before
        // connecting.
        ShadowVpnService.setPrepareResult(new Intent("vpn.permission"));
        MainSplash vpn = Robolectric.buildActivity(MainSplash.class, toVpn).setup().get();
        shadowOf(splash).getNextStartedActivityForResult(); // the splash's request that started MainSplash
        await(() -> shadowOf(vpn).peekNextStartedActivityForResult() != null);
        // Deleting the cached config before the permission is answered leaves nothing to start, so
        // MainSplash finishes.
        assertTrue(new File(FileStorage.getDirectory(app), "b.ovpn").delete()); // the cache was cleared
        ShadowVpnService.setPrepareResult(null);
        shadowOf(vpn).receiveResult(shadowOf(vpn).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vpn.isFinishing());
    }

    @Test
    public void withoutCredentialsMainSplashClosesAndTheAppStillGoesHome() throws Exception {
        // serveVpnSettings is never called here, so no credential folder is set and MainSplash
        // cannot connect.
        matchCountry();
        MainSplash vpn = Robolectric.buildActivity(MainSplash.class, toVpn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vpn.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(vpn).getResultCode());
        // The splash gets MainSplash's non-OK code, leaves isFirstUser false and still goes home.
        shadowOf(splash).receiveResult(toVpn, shadowOf(vpn).getResultCode(), null);
        assertFalse(app.getSharedPreferences("bdcPref", 0).getBoolean("isFirstUser", false));
        assertGoesHome(splash);
    }

    @Test
    public void pastTheDataLimitMainSplashClosesAtOnce() {
        // 3145728 bytes is exactly 3 MiB (3 × 1048576). A limit of 4 keeps MainSplash open while a
        // limit of 3 closes it, so reaching the limit exactly counts as past it.
        app.getSharedPreferences("usage", 0).edit().putString(UsageKeys.totalBytes(), "3145728").commit();
        DataUsage.limitMb = 4;
        assertFalse(Robolectric.buildActivity(MainSplash.class).create().get().isFinishing());
        DataUsage.limitMb = 3;
        // cacheDir starts as null and stays null, which shows the settings fetch never ran.
        RemoteConfig.cacheDir = null;
        assertTrue(Robolectric.buildActivity(MainSplash.class).create().get().isFinishing());
        assertNull(RemoteConfig.cacheDir); // the settings were not fetched
    }
}
