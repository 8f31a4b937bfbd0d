/*
 * Checks that ad gates hold back navigation until the interstitial has been shown and dismissed,
 * and that banner and native ad views end up in their containers. Each test starts real activities
 * with Robolectric, taps views once the 2000 ms debounce has passed, and reads the started intents
 * off the activity shadow. Ad state is shared through static fields on several activities, so
 * setUp resets all of it before every test. A test switches to direct navigation by calling
 * ids("11").
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.time.Duration;

import barcode.ParsedBarcode;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.DisplayAdHelper;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.ELVIACOLEMAN_HistoryActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.ELVIACOLEMAN_ResultActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.MyApplication;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.Splash_Activity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.notification.ELVIACOLEMAN_WebActivity;
import model.QrType;
import storage.HistoryStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Interstitial gates, banners and native ads, each run through the stand-in ad SDK. */
@RunWith(RobolectricTestRunner.class)
public class AdGatesTest {

    @Before
    public void setUp() throws Exception {
        // Static fields keep their values from one test to the next, so every flag, counter and ad
        // id is put back to a known state here. Otherwise an earlier test's ad or click count
        // would change what the next test sees.
        ids("ca-app-pub-test");
        Splash_Activity.adsLoadingFlag = "1";
        Splash_Activity.adsLoadingFlagAll = "1";
        DisplayAdHelper.interstitialAd = null;
        MyApplication.isShowingAd = false;
        MainActivity.adState = "1";
        MainActivity.isFirstOpen = true;
        MainActivity.clickCount = 0;
        ScanGenerateActivity.resetFlag = "0";
        QrType.reset();
        // The history store must point at preferences before any screen saves or lists items.
        HistoryStorage.initPreferences(RuntimeEnvironment.getApplication().getSharedPreferences("QR_Scanner", 0));
    }

    /**
     * Uses reflection to set every public String field of Splash_Activity whose name ends in "Id".
     * Passing null to set only works because these fields are static.
     */
    private static void ids(String value) throws Exception {
        for (Field f : Splash_Activity.class.getFields())
            if (f.getName().endsWith("Id") && f.getType() == String.class) f.set(null, value);
    }

    /**
     * Runs every task waiting on the main looper, which is where the ad's show and dismiss
     * callbacks complete.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view (0: back) after the 2000 ms debounce and returns what opened at once, if anything. */
    private static Intent tap(Activity activity, int id) {
        // Waiting 2100 ms puts the tap 100 ms past the debounce window, so the click is not
        // swallowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        if (id == 0) activity.onBackPressed(); else activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so repeated calls see each start
        // only once. It returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps, checks nothing opens before the ad has been shown and dismissed, then returns what opened. */
    private static Intent tapThroughAd(Activity activity, int id) {
        // A null here proves the tap started nothing directly. The screen opens only after idle
        // lets the ad finish.
        assertNull(tap(activity, id));
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares class names, so a null intent fails here with an exception rather than an
        // assertion message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup moves the activity through create, start, resume and visible, so its views and
        // click listeners are ready.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void homeShowsAnInterstitialOnTheFirstScanTapUnlessTheIdIs11() throws Exception {
        MainActivity home = start(MainActivity.class, intent(MainActivity.class));
        Intent scan = tapThroughAd(home, R.id.ivQRCode);
        assertOpens(ScanGenerateActivity.class, scan);
        // The default is true, so a missing extra also fails this check.
        assertFalse(scan.getBooleanExtra("isBarcode", true));
        // A second scan tap opens the screen at once, which shows that only the first tap is
        // gated.
        assertNotNull(tap(home, R.id.ivQRCode));

        // With every id set to "11" and adState "0", both barcode taps open directly without an
        // ad.
        ids("11");
        MainActivity.adState = "0";
        assertTrue(tap(home, R.id.ivBarcode).getBooleanExtra("isBarcode", false));
        assertOpens(ScanGenerateActivity.class, tap(home, R.id.ivBarcode));
    }

    @Test
    public void scanGenerateButtonsAndBackGoThroughAnInterstitial() throws Exception {
        ScanGenerateActivity hub = start(ScanGenerateActivity.class, intent(ScanGenerateActivity.class));
        assertOpens(CameraUploadActivity.class, tapThroughAd(hub, R.id.ivScan));
        assertOpens(QRToolsActivity.class, tapThroughAd(hub, R.id.ivGenerate));
        assertOpens(ELVIACOLEMAN_HistoryActivity.class, tapThroughAd(hub, R.id.ivHistory));
        // Back also waits for the ad before the hub finishes.
        tapThroughAd(hub, R.id.ivBack);
        assertTrue(hub.isFinishing());

        ids("11");
        hub = start(ScanGenerateActivity.class, intent(ScanGenerateActivity.class));
        assertOpens(QRToolsActivity.class, tap(hub, R.id.ivGenerate));
        // Passing 0 sends a system back press instead of a view click.
        tap(hub, 0);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void generatorGenerateAndBackGoThroughAnInterstitial() {
        QRGeneratorActivity form = start(QRGeneratorActivity.class, intent(QRGeneratorActivity.class).putExtra("action", QrType.Text));
        ((EditText) form.findViewById(R.id.et1)).setText("hello");
        assertOpens(QRResultActivity.class, tapThroughAd(form, R.id.ivGenerate));
        tapThroughAd(form, R.id.ivBack);
        assertTrue(form.isFinishing());
    }

    @Test
    public void resultScreensLeaveOnBackThroughAnInterstitial() {
        MainActivity.isFirstOpen = false;
        QrType.Text.data[0] = "hi";
        QRResultActivity result = start(QRResultActivity.class, intent(QRResultActivity.class).putExtra("action", QrType.Text));
        // Back does not finish the screen straight away. It finishes only after the queued ad work
        // runs at idle.
        tap(result, R.id.ivBack);
        assertFalse(result.isFinishing());
        idle();
        assertTrue(result.isFinishing());
        // The back press is counted in the shared click counter.
        assertEquals(1, MainActivity.clickCount);

        ELVIACOLEMAN_ResultActivity old = start(ELVIACOLEMAN_ResultActivity.class,
                intent(ELVIACOLEMAN_ResultActivity.class).putExtra("qrCode", new ParsedBarcode("hi", 0, null)));
        // Lets the work the screen queued at startup run before back is pressed.
        idle();
        // Calls onBackPressed directly, with no debounce wait.
        old.onBackPressed();
        assertFalse(old.isFinishing());
        idle();
        assertTrue(old.isFinishing());
    }

    @Test
    public void bannersSitInTheirContainersOnHomeAndResult() {
        // The result screen reads its content from QrType.Text.data, so it is filled before the
        // screen starts.
        QrType.Text.data[0] = "hi";
        Activity[] screens = {start(MainActivity.class, intent(MainActivity.class)),
                start(QRResultActivity.class, intent(QRResultActivity.class).putExtra("action", QrType.Text))};
        for (Activity screen : screens) {
            // The stand-in AdView does not expose its ad unit id.
            assertTrue(((FrameLayout) screen.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void nativeAdsShowOnScanToolsCameraAndWebScreens() {
        Activity[] screens = {start(CameraUploadActivity.class, intent(CameraUploadActivity.class)),
                start(QRToolsActivity.class, intent(QRToolsActivity.class)),
                start(ScanGenerateActivity.class, intent(ScanGenerateActivity.class)),
                start(ELVIACOLEMAN_WebActivity.class, intent(ELVIACOLEMAN_WebActivity.class))};
        for (Activity screen : screens) {
            // Each screen makes its native ad frame visible once an ad has been bound.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.flNativeAds).getVisibility());
            // The ad has no icon, so binding it hides the icon view.
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.ad_icon).getVisibility());
        }
    }
}
