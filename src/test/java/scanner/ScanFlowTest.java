/*
 * Runs the scanning flow end to end under Robolectric. The home screen's mode buttons open the
 * scan screen, and its scan button opens CameraUploadActivity. Images from the gallery or from the
 * camera result are decoded, sent to QRResultActivity, and the gallery result is stored in
 * history. Test images are real PNG files drawn from ZXing bit matrices, and touch sends finger
 * events through the window instead of calling performClick. setUp resets the shared static state
 * before each test.
 */
package scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.DisplayAdHelper;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.Splash_Activity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.CameraUploadActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.MainActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.QRResultActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.ScanGenerateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import model.QrType;

import storage.HistoryStorage;

@RunWith(RobolectricTestRunner.class)
public class ScanFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static final String WIFI = "WIFI:S:home;T:WPA;P:pw1;;";

    @Before
    public void setUp() throws Exception {
        // Sets every public String field of Splash_Activity whose name ends in "Id" to one value.
        // Any such field that is not static would make set(null, …) throw.
        for (Field f : Splash_Activity.class.getFields())
            if (f.getName().endsWith("Id") && f.getType() == String.class) f.set(null, "11");
        DisplayAdHelper.interstitialAd = null;
        // Resetting QrType and pointing history at fresh preferences keeps results of one test out
        // of the next.
        QrType.reset();
        HistoryStorage.initPreferences(app.getSharedPreferences("QR_Scanner", 0));
        // Lets tasks posted during setup, up to 3 s of fake time, run before the test starts.
        idle(3);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps the middle of the view as a finger does, through the word laid over it. */
    static void touch(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Coordinates are in window space: a 200×80 view at (20, 100) is touched at (120, 140).
        // Dispatching through the decor view lets whichever view is on top at that point receive
        // the events.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // DOWN and UP share one timestamp, so the pair is a tap with no time between press and
        // release.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A PNG of the text encoded as a code, or a blank PNG for null. */
    File png(String text, BarcodeFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // The matrix is asked for the bitmap's 300×300 size, so each set cell becomes one
            // black pixel.
            BitMatrix m = new MultiFormatWriter().encode(text, format, 300, 300);
            for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) if (m.get(x, y)) bitmap.setPixel(x, y, Color.BLACK);
        }
        File file = File.createTempFile("code", ".png", app.getCacheDir());
        // PNG is lossless, so the quality of 100 has no effect on the output.
        try (FileOutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return file;
    }

    CameraUploadActivity upload(boolean barcode, boolean granted) {
        // Granted before the activity is built, so it finds the permissions held from its first
        // check.
        if (granted) shadowOf(app).grantPermissions(CameraUploadActivity.permissions);
        CameraUploadActivity activity = Robolectric.buildActivity(CameraUploadActivity.class,
                new Intent(app, CameraUploadActivity.class).putExtra("isBarcode", barcode)).setup().get();
        idle(3);
        return activity;
    }

    @Test
    public void homeButtonsOpenScanScreenInModeItsScanButtonOpensUploadAndShareLinksThisApp() {
        for (boolean barcode : new boolean[]{true, false}) {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle(3);
            touch(home, barcode ? R.id.ivBarcode : R.id.ivQRCode);
            idle(1);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(ScanGenerateActivity.class.getName(), next.getComponent().getClassName());
            ScanGenerateActivity scan = Robolectric.buildActivity(ScanGenerateActivity.class, next).setup().get();
            assertEquals(barcode ? "Barcode Generator" : "QR Code Generator", ((TextView) scan.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals(barcode ? View.VISIBLE : View.GONE, scan.findViewById(R.id.ivBarcode).getVisibility());
            assertEquals(barcode ? View.GONE : View.VISIBLE, scan.findViewById(R.id.ivQRCode).getVisibility());
            idle(3);
            touch(scan, R.id.ivScan);
            idle(1);
            Intent camera = shadowOf(scan).getNextStartedActivity();
            assertEquals(CameraUploadActivity.class.getName(), camera.getComponent().getClassName());
            // The default is the opposite of the expected value, so a missing extra fails the
            // check.
            assertEquals(barcode, camera.getBooleanExtra("isBarcode", !barcode));
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3);
        home.findViewById(R.id.ivShare).performClick();
        // The share button starts a chooser, and the text intent it offers is carried inside
        // EXTRA_INTENT.
        Intent shared = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text must contain the store link to this package followed by a newline:
        // "details?id=" + package name + "\n".
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName() + "\n"));
        assertEquals(app.getString(R.string.app_name), shared.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void galleryImageOfWifiCodeOpensResultAndIsSavedToScannedHistory() throws Exception {
        CameraUploadActivity activity = upload(false, true);
        activity.findViewById(R.id.ivUpload).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Drops the pick intent from the started list, so the null check after the blank image
        // sees only what that result started.
        shadow.clearNextStartedActivities();
        idle(3);
        // A blank white image holds no code, so no result screen may be started.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(null, null))));
        assertNull(shadow.getNextStartedActivity());

        activity.findViewById(R.id.ivUpload).performClick();
        pick = shadow.getNextStartedActivityForResult().intent;
        idle(3);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(WIFI, BarcodeFormat.QR_CODE))));
        Intent result = shadow.getNextStartedActivity();
        assertEquals(QRResultActivity.class.getName(), result.getComponent().getClassName());
        QRResultActivity screen = Robolectric.buildActivity(QRResultActivity.class, result).setup().get();
        assertEquals(WIFI, ((TextView) screen.findViewById(R.id.tvQRResult)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivConnectWIFI).getVisibility());
        // The decoded text is stored as the first entry of the "qrcodeHistoryItems" list.
        assertEquals(WIFI, HistoryStorage.loadHistory("qrcodeHistoryItems").get(0).getText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app runs in its host
    public void cameraAsksForModeFormatAndDecodesTheReturnedFrame() throws Exception {
        for (boolean barcode : new boolean[]{true, false}) {
            CameraUploadActivity activity = upload(barcode, true);
            activity.findViewById(R.id.ivCamera).performClick();
            ShadowActivity shadow = shadowOf(activity);
            Intent scan = shadow.getNextStartedActivityForResult().intent;
            // The camera request asks for CODE_128 in barcode mode and QR_CODE otherwise, and it
            // asks for the frame image to be kept.
            assertEquals(barcode ? "CODE_128" : "QR_CODE", scan.getStringExtra("SCAN_FORMATS"));
            assertTrue(scan.getBooleanExtra("BARCODE_IMAGE_ENABLED", false));
            String text = barcode ? "12345678" : "hello";
            File frame = png(text, barcode ? BarcodeFormat.CODE_128 : BarcodeFormat.QR_CODE);
            // SCAN_RESULT holds "not read", which differs from the encoded text. A matching text
            // below therefore proves the result came from decoding the image at
            // SCAN_RESULT_IMAGE_PATH.
            shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "not read")
                    .putExtra("SCAN_RESULT_IMAGE_PATH", frame.getPath()));
            Intent result = shadow.getNextStartedActivity();
            assertEquals(QRResultActivity.class.getName(), result.getComponent().getClassName());
            QrType type = (QrType) result.getSerializableExtra("action");
            // Barcode mode yields QrType.Barcode and QR mode yields QrType.Text for plain text,
            // with the decoded text in data[0].
            assertEquals(barcode ? QrType.Barcode : QrType.Text, type);
            assertEquals(text, type.data[0]);
            QRResultActivity screen = Robolectric.buildActivity(QRResultActivity.class, result).setup().get();
            // isShown also requires every ancestor to be visible, so a hidden container fails this
            // check too.
            for (int action : new int[]{R.id.ivCopy, R.id.ivShareText, R.id.ivOpen, R.id.ivDownload, R.id.ivDownloadShareQRCode, R.id.ivPrint})
                assertTrue(screen.findViewById(action).isShown());
        }
    }

    @Test
    public void withoutPermissionsButtonsAskAndGrantReplaysTapAndRefusalToasts() {
        CameraUploadActivity activity = upload(false, false);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.ivUpload).performClick();
        // Without the grant, a tap requests permissions with request code 1000, which the test
        // reuses when it answers.
        assertEquals(1000, shadow.getLastRequestedPermission().requestCode);
        String[] perms = CameraUploadActivity.permissions;
        int[] results = new int[perms.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(1000, perms, results);
        assertEquals("Please allow permission to use app features", ShadowToast.getTextOfLatestToast());

        // The camera tap asks again, and the granted answer replays that tap. upload(false, …)
        // made this a QR-mode screen, hence the expected QR_CODE.
        activity.findViewById(R.id.ivCamera).performClick();
        assertNotNull(shadow.getLastRequestedPermission());
        shadowOf(app).grantPermissions(perms);
        // Drops the recorded permission-request intents so that the next lookup finds the scan
        // intent.
        shadow.clearNextStartedActivities();
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(1000, perms, results);
        assertEquals("QR_CODE", shadow.getNextStartedActivityForResult().intent.getStringExtra("SCAN_FORMATS"));
    }
}
