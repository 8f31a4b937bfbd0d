/*
 * Copies the image's bitmap into an ARGB pixel array, wraps it as a luminance source, binarizes it
 * and asks zxing's MultiFormatReader to search every format harder. A hit is classified by zxing's
 * ResultParser and mapped onto a shared QrType constant whose data array is replaced. The type
 * then goes to the listener synchronously, on the thread that called scan.
 */
package scanner;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

import model.QrType;

/**
 * Decodes the code in an image with zxing and reports it as a QrType whose data holds the fields
 * generator.QrCode builds the text from. An image without a code reports nothing.
 */
public class ImageCodeScanner {

    public interface OnResultListener {
        void onResult(QrType type);
    }

    /**
     * scan reports only through this listener, so set it before the first scan.
     */
    private OnResultListener listener;

    public ImageCodeScanner setOnResultListener(OnResultListener listener) {
        this.listener = listener;
        return this;
    }

    public void scan(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // One int per pixel, row by row with a stride of width, the layout RGBLuminanceSource
        // reads; a 1000x800 image needs 800000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // A fresh reader for each scan carries no state between calls; TRY_HARDER spends more
            // time for accuracy.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            listener.onResult(toQrType(result));
        } catch (NotFoundException e) {
            // No code in the image: nothing to report.
        }
    }

    /** Wifi, phone, e-mail, SMS, vCard and URL by content; otherwise a 1D code is a Barcode, the rest Text. */
    private static QrType toQrType(Result result) {
        ParsedResult parsed = ResultParser.parseResult(result);
        QrType type;
        switch (parsed.getType()) {
            case WIFI:
                WifiParsedResult wifi = (WifiParsedResult) parsed;
                type = QrType.Wifi;
                // The field order matches QrCode's Wifi text: SSID, encryption, then password.
                type.data = new String[]{wifi.getSsid(), wifi.getNetworkEncryption(), wifi.getPassword()};
                break;
            case TEL:
                type = QrType.Number;
                type.data = new String[]{((TelParsedResult) parsed).getNumber()};
                break;
            case EMAIL_ADDRESS:
                EmailAddressParsedResult email = (EmailAddressParsedResult) parsed;
                type = QrType.Email;
                // Only the first recipient is kept, since the Email type has one address field.
                type.data = new String[]{first(email.getTos()), email.getSubject(), email.getBody()};
                break;
            case SMS:
                SMSParsedResult sms = (SMSParsedResult) parsed;
                type = QrType.Sms;
                type.data = new String[]{first(sms.getNumbers()), sms.getBody()};
                break;
            case ADDRESSBOOK:
                AddressBookParsedResult card = (AddressBookParsedResult) parsed;
                String fullName = first(card.getNames());
                // Splits at the first space only: "Ann Marie Lee" gives first "Ann" and last
                // "Marie Lee", and a single word leaves the last name empty.
                String[] name = (fullName == null ? "" : fullName).split(" ", 2);
                type = QrType.VCard;
                // The order follows the VCard hints: first name, last name, company, title, phone,
                // email.
                type.data = new String[]{name[0], name.length > 1 ? name[1] : "", card.getOrg(), card.getTitle(),
                        first(card.getPhoneNumbers()), first(card.getEmails())};
                break;
            case URI:
                type = QrType.Url;
                type.data = new String[]{((URIParsedResult) parsed).getURI()};
                break;
            default:
                // Plain content from a QR code becomes Text; from any other format it becomes
                // Barcode.
                type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? QrType.Text : QrType.Barcode;
                type.data = new String[]{result.getText()};
        }
        // A scanned code is shown as text and saved to the scanned history.
        type.hasImage = false;
        // Because type is a shared constant, hasImage stays false until QrType.reset runs.
        return type;
    }

    private static String first(String[] values) {
        // Gives null for a missing or empty array, which QrCode later renders as "".
        return values == null || values.length == 0 ? null : values[0];
    }
}
