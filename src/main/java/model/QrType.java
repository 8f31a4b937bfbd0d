/*
 * Each constant sizes its data array from the field count, which can exceed the number of hints,
 * as Wifi's does. reset swaps in a fresh empty array of the same length, so code still holding the
 * old array keeps the old values. ImageCodeScanner assigns arrays of the same lengths.
 */
package model;

/**
 * The code types the generator offers and the scanners report. Each type keeps the hints its form
 * shows and the data filled in from the form or from a scan, one entry per field; generator.QrCode
 * builds the code's text from that data. An enum constant is one shared instance, so data,
 * hasImage and isScanning are shared state: reset() clears them when the tools list comes back.
 */
public enum QrType {
    Barcode(1, "Barcode content"),
    Text(1, "Text"),
    Url(1, "Website address"),
    // The form has two fields; the security spinner's choice goes to data[1], the password to data[2].
    Wifi(3, "Network name (SSID)", "Password"),
    // data[4] holds the phone number that add contact, call and SMS use.
    VCard(6, "First name", "Last name", "Company", "Job title", "Phone", "Email"),
    Email(3, "Email address", "Subject", "Message"),
    Sms(2, "Phone number", "Message"),
    Number(1, "Phone number"),
    Application(1, "App package name");

    public final String[] hints;
    public String[] data;
    /** True shows the code as an image on the result screen, false shows its text only. */
    public boolean hasImage = true;
    public boolean isScanning;

    QrType(int fields, String... hints) {
        this.hints = hints;
        // The data length, not the hints length, sets how many fields exist; QrCode reads indexes
        // past the end as empty.
        this.data = new String[fields];
    }

    public static void reset() {
        for (QrType type : values()) {
            type.data = new String[type.data.length];
            type.hasImage = true;
            type.isScanning = false;
        }
    }
}
