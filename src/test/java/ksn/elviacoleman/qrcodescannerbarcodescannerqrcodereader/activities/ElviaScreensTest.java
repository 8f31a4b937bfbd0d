/*
 * Walks the main screens under Robolectric: the permission request on start, the camera scanner
 * fed a synthetic preview frame, the result, generator and generated-code screens, and the
 * two-page history. Before each test, every ad-unit id on Splash_Activity is set to one fixed
 * value, the cached interstitial is cleared and history storage is pointed at the QR_Scanner
 * preferences. Small helpers read the next started intent, an image's source drawable and a view's
 * text, and start an activity with a given intent. History is kept under separate keys for scanned
 * and generated QR codes and barcodes, and the last test reads them back.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import barcode.ParsedBarcode;

import camera.CameraUtils;

import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.QRToolsActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.ScanGenerateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import scanner.ImageCodeScanner;
import scanner.ScannerView;

import storage.FolderUtil;
import storage.HistoryStorage;

@RunWith(RobolectricTestRunner.class)
public class ElviaScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Reflection reaches every public static String field whose name ends in Id, so newly
        // added fields of that kind are covered without changing this setup.
        for (Field f : Splash_Activity.class.getFields())
            if (f.getName().endsWith("Id") && f.getType() == String.class) f.set(null, "11");
        // Drops any interstitial an earlier test loaded.
        DisplayAdHelper.interstitialAd = null;
        HistoryStorage.initPreferences(app.getSharedPreferences("QR_Scanner", Context.MODE_PRIVATE));
        // Lets three seconds of delayed main-looper work run before the test begins.
        idle(3);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static Intent next(Activity activity, Class<?> expected) {
        // Each call removes the intent from the queue, so the next call sees the following one. A
        // null expected class skips the check.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (expected != null) assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static int imageRes(View view) {
        // Icons are compared by the resource id their drawable was built from; the flash and tab
        // states below are checked this way.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points whatever intent the caller built at the requested activity. A null
        // intent starts the activity with the default one.
        return Robolectric.buildActivity(type, intent == null ? null : intent.setClass(app, type)).setup().get();
    }

    @Test
    public void mainAsksForMissingPermissionsOpensBothScreensAndBackOpensExit() {
        ELVIACOLEMAN_MainActivity main = start(ELVIACOLEMAN_MainActivity.class, null);
        // Starting the home screen without granted permissions must request them, with CAMERA
        // among them.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // When there is no rationale to show, the denial is taken as final: no dialog appears and
        // no new request is made, so the last request is still the same object.
        main.onRequestPermissionsResult(101, asked.requestedPermissions, denied); // "don't ask again": no dialog
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
        // Once a rationale is due, the same denial leads to a fresh request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        main.onRequestPermissionsResult(101, asked.requestedPermissions, denied); // a plain refusal: asked again
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        main.findViewById(R.id.ivBarcode).performClick();
        next(main, ScanGenerateActivity.class);
        main.findViewById(R.id.ivQRCode).performClick();
        next(main, QRToolsActivity.class);
        // Pressing back on the home screen opens the exit screen instead of closing the app.
        main.onBackPressed();
        next(main, ExitActivity.class);
    }

    @Test
    public void scannerFrameOpensSmsResultAndSavesItFlashAndZoomAct() throws Exception {
        // Registers a camera with id 0, so the scanner has one to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ELVIACOLEMAN_ScannerActivity scanner = start(ELVIACOLEMAN_ScannerActivity.class, null);
        // The scanner view is the first child of cameraPreview, and its own first child is a
        // SurfaceView.
        ScannerView view = (ScannerView) ((ViewGroup) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view.getChildAt(0))).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so surfaceCreated is called on each registered
        // callback to start the camera preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        Camera camera = CameraUtils.getCurrentCamera();
        assertTrue(shadowOf(camera).isPreviewing());

        View flash = scanner.findViewById(R.id.flashButton);
        // The first press turns the torch on and shows the flash_off icon, which is the action the
        // next press will take. The second press reverses both.
        flash.performClick();
        assertEquals(R.drawable.flash_off, imageRes(flash));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals(R.drawable.flash_on, imageRes(flash));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // With max-zoom set to 30, one zoomIn call leaves the zoom at 2.
        camera.getParameters().set("max-zoom", 30);
        scanner.zoomIn(null);
        assertEquals(2, camera.getParameters().getZoom());

        // A 640 by 480 preview frame in the NV21 layout holds 307200 luma bytes plus half as many
        // chroma bytes, 460800 in all. Filling it with 255 makes the image white.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode("SMSTO:123:hi", BarcodeFormat.QR_CODE, 400, 400);
        // The dark modules of the 400 by 400 code are written as 0 into the luma plane, offset by
        // 120 columns and 40 rows. The code therefore spans columns 120 to 519 and rows 40 to 439,
        // inside the frame.
        for (int y = 0; y < 400; y++) for (int x = 0; x < 400; x++) if (code.get(x, y)) frame[(y + 40) * 640 + x + 120] = 0;
        // Delivering the frame to the preview callback makes the scanner decode it and start the
        // result screen.
        shadowOf(camera).invokePreviewCallback(frame);
        ELVIACOLEMAN_ResultActivity result = start(ELVIACOLEMAN_ResultActivity.class, next(scanner, ELVIACOLEMAN_ResultActivity.class));
        // SMS content is shown as number and text, with three spaces between the two parts.
        assertEquals("Number : 123   Text : hi", text(result.findViewById(R.id.barcodeText)));
        assertEquals(R.drawable.sms1, imageRes(result.findViewById(R.id.searchOnGoogle)));
        // The scan is also saved as the first entry of the scanned QR history.
        assertEquals("SMSTO:123:hi", HistoryStorage.loadHistory("qrcodeHistoryItems").get(0).getText());
    }

    @Test
    public void resultCopiesSharesAndSearchesTextMailsAnEmailAndClosesWithoutExtra() {
        // Type 0 is treated as plain text here, so copy, share and search all act on the raw text.
        ELVIACOLEMAN_ResultActivity result = start(ELVIACOLEMAN_ResultActivity.class, new Intent().putExtra("qrCode", new ParsedBarcode("a b", 0, "d")));
        result.copy(null);
        assertEquals("a b", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Lets three seconds of delayed main-looper work run before the next action.
        idle(3);
        result.share(null);
        // Sharing goes through a chooser intent; the shared text is in the EXTRA_TEXT of the
        // wrapped intent.
        Intent share = next(result, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("a b", share.getStringExtra(Intent.EXTRA_TEXT));
        idle(3);
        result.search(null);
        // The query is URL-encoded, so the space becomes a plus sign.
        assertEquals("http://www.google.com/search?q=a+b", next(result, null).getDataString());

        String mail = "mailto:a@b.c?subject=s&body=x";
        ELVIACOLEMAN_ResultActivity email = start(ELVIACOLEMAN_ResultActivity.class, new Intent().putExtra("qrCode", new ParsedBarcode(mail, 3, "d")));
        // For an email code, the search button sends SENDTO with the raw mailto text as its data.
        email.search(null);
        Intent send = next(email, null);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals(mail, send.getDataString());

        // Started without a qrCode extra, the result screen finishes at once and shows an error
        // toast.
        assertTrue(start(ELVIACOLEMAN_ResultActivity.class, null).isFinishing());
        assertEquals("Something went wrong while fetching result please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void generatorShowsEachFormAndBuildsEmailAndWifiCodes() {
        ELVIACOLEMAN_GenerateQrCodeActivity generator = start(ELVIACOLEMAN_GenerateQrCodeActivity.class, null);
        Spinner spinner = generator.findViewById(R.id.qrTypeSpinner);
        View detail = generator.findViewById(R.id.layout_detail);
        int[] fields = {R.id.txt_text, R.id.txt_barcode, R.id.txt_url, R.id.txt_email, R.id.txt_sms_phone, R.id.txt_phone, R.id.txt_ssid};
        // The spinner starts at position 0, so walking down from the last type makes every
        // setSelection a real change that fires the listener. The matching form is then inflated
        // into layout_detail.
        for (int i = fields.length - 1; i >= 0; i--) {
            spinner.setSelection(i);
            idle(0);
            assertNotNull(detail.findViewById(fields[i]));
        }
        // Position 3 is the email form.
        spinner.setSelection(3);
        idle(3);
        ((EditText) detail.findViewById(R.id.txt_email)).setText("a@b.c");
        ((EditText) detail.findViewById(R.id.txt_subject)).setText("Q&A?");
        ((EditText) detail.findViewById(R.id.txt_mail_body)).setText("body");
        generator.findViewById(R.id.generateButton).performClick();
        Intent generated = next(generator, ELVIACOLEMAN_GeneratedActivity.class);
        // The subject is percent-encoded, with & becoming %26 and ? becoming %3F, while the
        // history entry below shows it decoded.
        assertEquals("mailto:a@b.c?subject=Q%26A%3F&body=body", generated.getStringExtra("content"));
        assertEquals(64, generated.getIntExtra("barcode_format", 0));
        assertEquals("Email :a@b.c Subject:Q&A? Message: body", HistoryStorage.loadHistory("qrcodeGeneratedHistoryItems").get(0).getDisplayText());

        // Position 6 is the Wi-Fi form. Its content lists SSID, type and password in that order,
        // each followed by a semicolon, and a second semicolon closes the whole.
        spinner.setSelection(6);
        idle(3);
        ((EditText) detail.findViewById(R.id.txt_ssid)).setText("home");
        ((EditText) detail.findViewById(R.id.txt_pwd)).setText("pw");
        ((RadioButton) detail.findViewById(R.id.rdb_wpa)).setChecked(true);
        generator.findViewById(R.id.generateButton).performClick();
        assertEquals("WIFI:S:home;T:WPA;P:pw;;", next(generator, ELVIACOLEMAN_GeneratedActivity.class).getStringExtra("content"));
    }

    @Test
    public void generatedShowsTheCodeSavesAJpegAndSharesAContentUri() {
        ELVIACOLEMAN_GeneratedActivity generated = start(ELVIACOLEMAN_GeneratedActivity.class,
                new Intent().putExtra("content", "hello").putExtra("barcode_format", 64));
        String[] shown = new String[1];
        // Decodes the bitmap on screen with the app's image scanner, which shows that the
        // displayed code holds the passed content.
        new ImageCodeScanner().setOnResultListener(type -> shown[0] = type.data[0]).scan(InputImage.fromBitmap(
                ((BitmapDrawable) ((ImageView) generated.findViewById(R.id.barcodeImage)).getDrawable()).getBitmap(), 0));
        assertEquals("hello", shown[0]);

        // Saving writes a single JPEG into the folder that FolderUtil names.
        generated.findViewById(R.id.saveButton).performClick();
        assertEquals("Image saved successfully ", ShadowToast.getTextOfLatestToast());
        File[] saved = new FolderUtil(app).saveFolder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        idle(3);
        generated.findViewById(R.id.shareButton).performClick();
        // The share intent is wrapped in a chooser. Its stream is a content URI whose authority is
        // the package name, not a file path.
        Uri uri = next(generated, null).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName(), uri.getAuthority());
    }

    @Test
    public void historyListsBothPagesSwitchesTabsAndRowButtonsActByType() {
        // Three scanned QR items and one generated QR item, each saved under its own history key.
        HistoryStorage.saveHistoryItem(new ParsedBarcode("SMSTO:123:hi", 4, "d1"), "qrcodeHistoryItems");
        HistoryStorage.saveHistoryItem(new ParsedBarcode("mailto:a@b.c?subject=s&body=x", 3, "d2"), "qrcodeHistoryItems");
        HistoryStorage.saveHistoryItem(new ParsedBarcode("TEL:555", 5, "d3"), "qrcodeHistoryItems");
        HistoryStorage.saveHistoryItem(new ParsedBarcode("a b", 0, "d4"), "qrcodeGeneratedHistoryItems");
        // With isBarcode false, the screen shows the QR history as two pages, one for scanned and
        // one for generated items.
        ELVIACOLEMAN_HistoryActivity history = start(ELVIACOLEMAN_HistoryActivity.class, new Intent().putExtra("isBarcode", false));
        ViewPager pager = history.findViewById(R.id.historyViewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(2, adapter.getCount());

        ListView scanned = (ListView) adapter.getItem(0).getView();
        // Rows come out in saving order: SMS, then email, then phone.
        View sms = scanned.getAdapter().getView(0, null, scanned);
        assertEquals("Number : 123   Text : hi", text(sms.findViewById(R.id.historyText)));
        assertEquals("d1", text(sms.findViewById(R.id.historyDate)));
        // The SMS row's action opens an sms: URI with the body in sms_body. Email rows send SENDTO
        // and phone rows open the dialer.
        sms.findViewById(R.id.historyAction).performClick();
        Intent intent = next(history, null);
        assertEquals("sms:123", intent.getDataString());
        assertEquals("hi", intent.getStringExtra("sms_body"));
        scanned.getAdapter().getView(1, null, scanned).findViewById(R.id.historyAction).performClick();
        assertEquals(Intent.ACTION_SENDTO, next(history, null).getAction());
        scanned.getAdapter().getView(2, null, scanned).findViewById(R.id.historyAction).performClick();
        assertEquals(Intent.ACTION_DIAL, next(history, null).getAction());

        // The generated tab moves the pager to page 1 and swaps the pressed and unpressed tab
        // icons.
        history.findViewById(R.id.generatedHistory).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.generated_history_press, imageRes(history.findViewById(R.id.generatedHistory)));
        assertEquals(R.drawable.scanned_history_unpress, imageRes(history.findViewById(R.id.scannedHistory)));
        ListView made = (ListView) adapter.getItem(1).getView();
        View row = made.getAdapter().getView(0, null, made);
        // On a plain-text row, the action button copies the text and the search button runs a web
        // search.
        row.findViewById(R.id.historyAction).performClick();
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.historySearch).performClick();
        assertEquals("http://www.google.com/search?q=a+b", next(history, null).getDataString());

        // With isBarcode true, the screen reads the barcode keys instead, one item per page.
        HistoryStorage.saveHistoryItem(new ParsedBarcode("b0", 0, "d5"), "barcodeHistoryItems");
        HistoryStorage.saveHistoryItem(new ParsedBarcode("b1", 0, "d6"), "barcodeGeneratedHistoryItems");
        adapter = (FragmentPagerAdapter) ((ViewPager) start(ELVIACOLEMAN_HistoryActivity.class,
                new Intent().putExtra("isBarcode", true)).findViewById(R.id.historyViewPager)).getAdapter();
        for (int page = 0; page < 2; page++) {
            ListView list = (ListView) adapter.getItem(page).getView();
            assertEquals(1, list.getCount());
            assertEquals("b" + page, text(list.getAdapter().getView(0, null, list).findViewById(R.id.historyText)));
        }
    }
}
