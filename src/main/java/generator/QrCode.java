/*
 * Used as a chain: builder, setType, optionally setFormat, then build with the bitmap size, after
 * which render or toBitmap can be called. toBitmap renders first, so the bitmap always matches the
 * type's current data. Because QrType constants are shared, that data is whatever the form or a
 * scan last stored.
 */
package generator;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Collections;

import model.QrType;

/**
 * A code for one QrType: render() builds its text from the type's data in the forms the history
 * parser reads (WIFI:S:..;T:..;P:..;;, mailto:, SMSTO:, TEL:, a vCard), and toBitmap() encodes that
 * text with zxing in the format set, at the size given to build.
 */
public class QrCode {

    private QrType type;
    /**
     * QR_CODE is used unless setFormat is called.
     */
    private BarcodeFormat format = BarcodeFormat.QR_CODE;
    private int width, height;
    private String text = "";

    public static QrCode builder() {
        return new QrCode();
    }

    public QrCode setType(QrType type) {
        this.type = type;
        return this;
    }

    public QrCode setFormat(BarcodeFormat format) {
        this.format = format;
        return this;
    }

    public QrCode build(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Builds the text for the type from its data; getText returns it afterwards. */
    public String render() {
        switch (type) {
            case Wifi:
                // For example, data {"Home", "WPA", "secret"} gives WIFI:S:Home;T:WPA;P:secret;;.
                text = String.format("WIFI:S:%s;T:%s;P:%s;;", field(0), field(1), field(2));
                break;
            case Email:
                // Only the subject and body are URI-encoded, so the subject "Hi there" becomes
                // subject=Hi%20there, while the address goes in as typed.
                text = String.format("mailto:%s?subject=%s&body=%s", field(0), Uri.encode(field(1)), Uri.encode(field(2)));
                break;
            case Sms:
                text = String.format("SMSTO:%s:%s", field(0), field(1));
                break;
            case Number:
                text = "TEL:" + field(0);
                break;
            case VCard:
                // N takes the last name then the first, and FN the first then the last: data
                // "Ann", "Lee" gives N:Lee;Ann and FN:Ann Lee.
                text = "BEGIN:VCARD\nVERSION:3.0\nN:" + field(1) + ";" + field(0) + "\nFN:" + field(0) + " " + field(1)
                        + "\nORG:" + field(2) + "\nTITLE:" + field(3) + "\nTEL:" + field(4) + "\nEMAIL:" + field(5) + "\nEND:VCARD";
                break;
            case Application:
                text = "https://play.google.com/store/apps/details?id=" + field(0);
                break;
            default:
                // Barcode, Text and Url use their single field as the whole text.
                text = field(0);
        }
        return text;
    }

    /** Encodes the rendered text; zxing throws when the text does not fit the format. */
    public Bitmap toBitmap() throws WriterException {
        render();
        // The UTF-8 hint lets text outside ASCII be encoded.
        return new BarcodeEncoder().encodeBitmap(text, format, width, height,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
    }

    public String getText() {
        return text;
    }

    private String field(int index) {
        // Missing or null entries become "", so a blank form field yields an empty segment rather
        // than the word null.
        String value = index < type.data.length ? type.data[index] : null;
        return value == null ? "" : value;
    }
}
