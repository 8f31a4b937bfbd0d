package barcode;

import java.io.Serializable;

public class ParsedBarcode implements Serializable {

    public String emailAddress, emailSubject, emailBody, phone, smsBody, password, ssid;
    String text, originalText, displayText, extra;
    int type;

    public ParsedBarcode(String text, int format, String extra) {
        this.text = text;
        this.type = format;
        originalText = text;

        this.extra = extra;

        // Any exception from a parser, such as a missing marker giving invalid substring bounds,
        // leaves displayText as the raw text. Fields already set before the throw keep their
        // values.
        try {
            switch (format) {
                case 7:
                    displayText = "VCard";
                    break;
                case 6:
                    parseWifi();
                    break;
                case 5:
                    parsePhone();
                    break;
                case 3:
                    parseEmail();
                    break;
                case 4:
                    parseSms();
                    break;
                default:
                    displayText = text;
            }
        } catch (Exception e) {
            displayText = text;
        }
    }

    private void parseEmail() {
        // Expects "mailto:", "?subject", "subject=" and "&body" in that order; the +7 and +8 skip
        // the marker lengths.
        emailAddress = text.substring(text.indexOf("mailto:") + 7, text.indexOf("?subject"));
        emailSubject = text.substring(text.indexOf("subject=") + 8, text.indexOf("&body"));
        emailBody = text.substring((text.indexOf("body=") + 5));
        displayText = (!text.contains("mailto")) ? originalText : "Email :" + emailAddress + " Subject:" + emailSubject + " Message: " + emailBody;
    }

    private void parsePhone() {
        phone = text.substring((text.indexOf("TEL:") + 4));
        displayText = (!text.contains("TEL:")) ? text : "Phone Number: " + phone;
    }

    private void parseSms() {
        // The number runs from after "SMSTO:" to the last colon, so a body with colons splits at
        // its final one: "SMSTO:123:hi:there" gives phone "123:hi" and body "there".
        phone = text.substring((text.indexOf("SMSTO:") + 6), text.lastIndexOf(":"));
        smsBody = text.substring(text.lastIndexOf(":") + 1);
        displayText = (!text.contains("SMSTO:")) ? originalText : "Number : " + phone + "   Text : " + smsBody;
    }

    private void parseWifi() {
        // The SSID ends at the first ";", and the password runs from the first "P:" to the last
        // ";". For example, "WIFI:S:home;T:WPA;P:abc;;" gives ssid "home" and password "abc;".
        ssid = text.substring(text.indexOf("WIFI:S:") + 7, text.indexOf(";"));
        password = text.substring(text.indexOf("P:") + 2, text.lastIndexOf(";"));
        displayText = (!text.contains("WIFI:S:")) ? originalText : "SSID: " + ssid + " pass: " + password;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getDisplayText() {
        return displayText;
    }


    public String getExtra() {
        return extra;
    }
}
