/*
 * Runs ParsedBarcode's parsers over sample scans, choosing each parser by the constructor's type
 * number (3 email, 4 SMS, 5 phone, 6 Wi-Fi, 7 vCard as used here). It also checks the DeviceUtils
 * helpers that scale sizes to the screen, cut a string into fixed-length pieces and read the
 * country code from the telephony service.
 */
package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParsedBarcodeTest {

    @Test
    public void parsersSplitTheScannedTexts() {
        ParsedBarcode email = new ParsedBarcode("mailto:a@b.co?subject=Hi&body=Yo", 3, null);
        assertEquals("Email :a@b.co Subject:Hi Message: Yo", email.getDisplayText());
        // The subject is percent-decoded, so %26 becomes &. An empty body still leaves the
        // trailing "Message: " label.
        assertEquals("Email :a@b.co Subject:Q&A Message: ", new ParsedBarcode("mailto:a@b.co?subject=Q%26A&body=", 3, null).getDisplayText());
        assertEquals("a@b.co", new ParsedBarcode("mailto:a@b.co", 3, null).emailAddress);
        // Only the first colon after the number ends it; later colons stay in the body.
        ParsedBarcode sms = new ParsedBarcode("SMSTO:123:hi:there", 4, null);
        assertEquals("123", sms.phone);
        assertEquals("hi:there", sms.smsBody);
        assertEquals("Phone Number: 555", new ParsedBarcode("TEL:555", 5, null).getDisplayText());
        ParsedBarcode wifi = new ParsedBarcode("WIFI:S:home;T:WPA;P:abc;;", 6, null);
        assertEquals("home", wifi.ssid);
        assertEquals("abc", wifi.password);
        // Wi-Fi fields are found by their keys, so the order of T and S in the text does not
        // matter.
        assertEquals("SSID: home pass: abc", new ParsedBarcode("WIFI:T:WPA;S:home;P:abc;;", 6, null).getDisplayText());
        assertEquals("VCard", new ParsedBarcode("BEGIN:VCARD", 7, null).getDisplayText());
        // A text missing its marker falls back to the raw text.
        assertEquals("plain words", new ParsedBarcode("plain words", 3, null).getDisplayText());
    }

    @Test
    public void deviceUtilsScaleChunkAndFindTheCountry() {
        DeviceUtils.screenWidth = 720;
        DeviceUtils.screenHeight = 1600;
        // With a 720 px width, 300 scales to 200, which is two thirds. Height 100 gives 125 at
        // 1600 but 66 at 1280, so scaleHeight is not a single fixed ratio of the screen height.
        assertEquals(200, DeviceUtils.scaleWidth(300));
        assertEquals(125, DeviceUtils.scaleHeight(100));
        DeviceUtils.screenHeight = 1280;
        assertEquals(66, DeviceUtils.scaleHeight(100));
        // Five letters cut into pieces of two leave a shorter last piece.
        assertEquals(Arrays.asList("us", "gb", "d"), DeviceUtils.splitIntoChunks("usgbd", 2));

        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Returns null when neither ISO is set. The network country comes back lowercased, and a
        // SIM country, once set, takes precedence over it.
        assertNull(DeviceUtils.getCountryCode(app));
        shadowOf(tm).setNetworkCountryIso("GB");
        assertEquals("gb", DeviceUtils.getCountryCode(app));
        shadowOf(tm).setSimCountryIso("US");
        assertEquals("us", DeviceUtils.getCountryCode(app));
    }
}
