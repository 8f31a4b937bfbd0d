/*
 * Opens the result screen for a QR type with preset data and taps each action button. It then
 * checks what the button produced: started intents, clipboard contents, network callbacks, saved
 * files, content URIs, print calls, contact operations and history entries. The screen reads its
 * content from the type's shared data array, so show writes that array before starting the
 * activity. Ads are kept out of the way by setting every ad id to "11". QrType and history are
 * reset in setUp.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.print.PrintHelper;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import barcode.ParsedBarcode;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.ELVIACOLEMAN_HistoryActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.Splash_Activity;
import model.QrType;
import storage.HistoryStorage;
import utils.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QRResultActivityTest {

    /**
     * The controller is kept so a test can drive the lifecycle down to destroy.
     */
    private ActivityController<QRResultActivity> controller;
    private QRResultActivity activity;

    @Before
    public void setUp() throws Exception {
        for (Field f : Splash_Activity.class.getFields())
            if (f.getName().endsWith("Id") && f.getType() == String.class) f.set(null, "11");
        QrType.reset();
        HistoryStorage.initPreferences(RuntimeEnvironment.getApplication().getSharedPreferences("QR_Scanner", 0));
    }

    private void show(QrType type, String... data) {
        // Writes the values into the type's shared data array, in the order the type stores them.
        // For Wifi that order is SSID, security, password. Passing more values than the array
        // holds throws.
        System.arraycopy(data, 0, type.data, 0, data.length);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRResultActivity.class).putExtra("action", type);
        controller = Robolectric.buildActivity(QRResultActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Taps a shown action after the 2000 ms debounce and returns the activity it started, if any. */
    private Intent tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // performClick also works on hidden views, so the visibility check makes a hidden action
        // fail this test instead of running anyway.
        assertTrue(activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void textActionsCopyShareAndSearch() {
        show(QrType.Text, "hello world");
        tap(R.id.ivCopy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Intent share = tap(R.id.ivShareText);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("hello world", share.getStringExtra(Intent.EXTRA_TEXT));

        Intent search = tap(R.id.ivOpen);
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The space in "hello world" becomes "+" in the search query.
        assertEquals("http://www.google.com/search?q=hello+world", search.getDataString());
    }

    @Test
    public void phoneActionsCallAndSms() {
        show(QrType.Number, "5551234567");
        Intent call = tap(R.id.ivMakeCall);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());

        Intent sms = tap(R.id.ivSendSMS);
        // The number goes in the "address" extra, not in the sms: URI.
        assertEquals("sms:", sms.getDataString());
        assertNotNull(sms.getStringExtra("address"));
        assertTrue(activity.findViewById(R.id.ivCopy).isShown());
        assertFalse(activity.findViewById(R.id.ivConnectWIFI).isShown());
    }

    @Test
    public void wifiConnectHoldsOneNetworkRequestUntilTheScreenCloses() {
        show(QrType.Wifi, "home", "WPA", "pw1");
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Two taps on connect still leave only one registered callback. Destroying the screen
        // removes it, so no network request outlives the screen.
        tap(R.id.ivConnectWIFI);
        tap(R.id.ivConnectWIFI);
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void emailActionFillsTheMail() {
        show(QrType.Email, "a@b.c", "Hi", "Body");
        // The mail intent is wrapped as EXTRA_INTENT, as a chooser wraps its target.
        Intent mail = tap(R.id.ivSendMail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveWritesAPngUnderTheAppFolder() {
        show(QrType.Text, "hello");
        tap(R.id.ivDownload);
        // listFiles returns null if the directory is missing, and the length check would then
        // throw.
        File[] files = new File(FileManager.getInstance().getDirectory()).listFiles((d, n) -> n.endsWith(".png"));
        assertTrue(files.length > 0);
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareImageHandsAContentUriFromTheFileProvider() {
        // FileProvider is registered under the authority packageName + ".provider". FileProvider
        // rejects a provider whose grantUriPermissions is false, so that flag is set first.
        String authority = RuntimeEnvironment.getApplication().getPackageName() + ".provider";
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        show(QrType.Text, "hello");
        // Reads the wrapped share intent, then the image URI from its EXTRA_STREAM extra.
        Uri uri = tap(R.id.ivDownloadShareQRCode).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(authority, uri.getAuthority());
        // FileProvider derives the MIME type from the file extension, so .png maps to image/png.
        assertEquals("image/png", activity.getContentResolver().getType(uri));
    }

    /** Records what PrintHelper is asked to print, in place of the system print dialog. */
    @Implements(PrintHelper.class)
    public static class RecordingPrintHelper {
        /**
         * The real PrintHelper is kept so the scale mode the activity set can be read at print
         * time.
         */
        @RealObject PrintHelper real;
        /**
         * These values are static because the test reads them through the class, not through a
         * shadow instance. They carry over between runs, so the test clears job before its second
         * check.
         */
        static String job;
        static Bitmap printed;
        static int scaleMode;

        @Implementation
        protected void printBitmap(String jobName, Bitmap bitmap) {
            job = jobName;
            printed = bitmap;
            scaleMode = real.getScaleMode();
        }
    }

    @Test
    @Config(shadows = RecordingPrintHelper.class)
    public void printHandsTheBitmapToPrintHelper() {
        show(QrType.Text, "hello");
        tap(R.id.ivPrint);
        assertTrue(RecordingPrintHelper.job.startsWith("Print-QR-Text-"));
        assertSame(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivQR)).getDrawable()).getBitmap(), RecordingPrintHelper.printed);
        assertEquals(PrintHelper.SCALE_MODE_FIT, RecordingPrintHelper.scaleMode);

        // Changes shared QrType state for the rest of this test. QrType.reset in setUp restores it
        // for the next test.
        QrType.Text.hasImage = false; // a scanned text: no image to print
        RecordingPrintHelper.job = null;
        show(QrType.Text, "hello");
        tap(R.id.ivPrint);
        assertNull(RecordingPrintHelper.job);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addContactWritesThroughTheResolver() {
        show(QrType.Number, "5551234567");
        tap(R.id.ivAddContact);
        // Saving a contact sends a batch of three ContentProviderOperations to the contacts
        // authority.
        assertEquals(3, shadowOf(activity.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());
        assertEquals("Contact saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void generatedCodeLandsInTheGeneratedHistory() {
        show(QrType.Url, "https://example.com");
        ParsedBarcode last = null;
        // Keeps the last item in the list, which is the newest entry. If the history is empty,
        // last stays null and the next line throws.
        for (ParsedBarcode item : HistoryStorage.loadHistory("qrcodeGeneratedHistoryItems")) last = item;
        assertEquals("https://example.com", last.getText());
        // The history screen, opened as ScanGenerateActivity opens it, lists it on the generated page.
        ELVIACOLEMAN_HistoryActivity history = Robolectric.buildActivity(ELVIACOLEMAN_HistoryActivity.class,
                new Intent().putExtra("isBarcode", false)).setup().get();
        // Page 1 of the pager is the generated-history page, and its fragment's view is the
        // ListView.
        ListView made = (ListView) ((FragmentPagerAdapter) ((ViewPager) history.findViewById(R.id.historyViewPager)).getAdapter()).getItem(1).getView();
        // The newest generated entry is shown as the last row.
        View row = made.getAdapter().getView(made.getCount() - 1, null, made);
        assertEquals("https://example.com", ((TextView) row.findViewById(R.id.historyText)).getText().toString());
    }
}
