/*
 * Fills the generator form for a QR type, taps generate, then starts the result screen from the
 * returned intent. It decodes the shown bitmap with ZXing to check both the format and the encoded
 * text. Ad ids are set to "11" so generate opens the result at once without an ad. QrType and the
 * history preferences are reset before each test because both hold shared static state.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities.Splash_Activity;
import model.QrType;
import storage.HistoryStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QRGeneratorActivityTest {

    /**
     * Input i goes to FIELDS[i], so generate accepts at most three inputs. A fourth would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] FIELDS = {R.id.et1, R.id.et2, R.id.et3};

    @Before
    public void setUp() throws Exception {
        // Every public static String field ending in "Id" becomes "11", so generate returns its
        // intent immediately instead of waiting on an ad.
        for (Field f : Splash_Activity.class.getFields())
            if (f.getName().endsWith("Id") && f.getType() == String.class) f.set(null, "11");
        QrType.reset();
        HistoryStorage.initPreferences(RuntimeEnvironment.getApplication().getSharedPreferences("QR_Scanner", 0));
    }

    private static QRGeneratorActivity form(QrType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRGeneratorActivity.class).putExtra("action", type);
        return Robolectric.buildActivity(QRGeneratorActivity.class, intent).setup().get();
    }

    /** Types the inputs, taps generate and returns the activity the form started (or null). */
    private static Intent generate(QRGeneratorActivity activity, String... inputs) {
        for (int i = 0; i < inputs.length; i++) ((EditText) activity.findViewById(FIELDS[i])).setText(inputs[i]);
        // Steps past the 2000 ms tap debounce so the click is handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.findViewById(R.id.ivGenerate).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static QRResultActivity result(Intent intent) {
        return Robolectric.buildActivity(QRResultActivity.class, intent).setup().get();
    }

    /**
     * Reads the ImageView's bitmap and returns whatever ZXing decodes from it. It throws if no
     * code is found.
     */
    private static Result decode(QRResultActivity activity) throws Exception {
        Bitmap bmp = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivQR)).getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        // Copies the pixels row by row with a stride equal to the width. For a W by H bitmap that
        // is W*H ARGB ints.
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // MultiFormatReader tries every supported format, which lets the same helper check both QR
        // and CODE_128. TRY_HARDER spends more time searching for the code.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    @Test
    public void formShowsOneFieldPerHint() {
        LinearLayout panel = form(QrType.Email).findViewById(R.id.editPanel);
        // Children of editPanel are expected in hint order, with one visible field per hint.
        for (int i = 0; i < QrType.Email.hints.length; i++) {
            EditText field = (EditText) panel.getChildAt(i);
            assertEquals(View.VISIBLE, field.getVisibility());
            assertEquals(QrType.Email.hints[i], field.getHint().toString());
        }
        // The first child past the hints must be GONE, so unused fields are hidden rather than
        // left blank.
        assertEquals(View.GONE, panel.getChildAt(QrType.Email.hints.length).getVisibility());
    }

    @Test
    public void textGivesAQrThatDecodesBack() throws Exception {
        Result decoded = decode(result(generate(form(QrType.Text), "hello")));
        assertEquals(BarcodeFormat.QR_CODE, decoded.getBarcodeFormat());
        assertEquals("hello", decoded.getText());
    }

    @Test
    public void wifiGivesTheWifiStringAndTheConnectAction() throws Exception {
        QRGeneratorActivity activity = form(QrType.Wifi);
        Spinner security = activity.findViewById(R.id.spWifiSecurity);
        // Selects "WPA" by scanning the spinner items. If no item matches, the spinner keeps its
        // default selection.
        for (int i = 0; i < security.getCount(); i++) if ("WPA".equals(security.getItemAtPosition(i))) security.setSelection(i);
        QRResultActivity shown = result(generate(activity, "home", "pw1"));
        // The two inputs become S and P, and the spinner choice becomes T.
        assertEquals("WIFI:S:home;T:WPA;P:pw1;;", decode(shown).getText());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ivConnectWIFI).getVisibility());
    }

    @Test
    public void barcodeGivesACode128() throws Exception {
        QRResultActivity shown = result(generate(form(QrType.Barcode), "12345"));
        Result decoded = decode(shown);
        assertEquals(BarcodeFormat.CODE_128, decoded.getBarcodeFormat());
        assertEquals("12345", decoded.getText());
        TextView under = shown.findViewById(R.id.tvQRText);
        // isShown is true only when the view and all its ancestors are visible.
        assertTrue(under.isShown());
        assertEquals("12345", under.getText().toString());
    }

    @Test
    public void emptyFirstFieldShowsTheErrorAndOpensNothing() {
        QRGeneratorActivity activity = form(QrType.Text);
        // Two spaces count as empty, so the first field is trimmed before the check. The null
        // return shows no result screen was started.
        assertNull(generate(activity, "  "));
        assertEquals("Field cannot be empty", ((EditText) activity.findViewById(R.id.et1)).getError().toString());
    }
}
