package barcode;

import android.net.Uri;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParsedBarcode implements Serializable {

    public String emailAddress, emailSubject, emailBody, phone, smsBody, password, ssid;
    String text, originalText, displayText, extra;
    int type;

    public ParsedBarcode(String text, int type, String extra) {
        this.text = text;
        this.type = type;
        originalText = text;

        this.extra = extra;

        // Any exception from a parser, such as a missing marker giving invalid substring bounds,
        // leaves displayText as the raw text. Fields already set before the throw keep their
        // values.
        try {
            switch (type) {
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
        // Expects "mailto:", then "?subject", "subject=" and "&body" in that order when there is a
        // query; the +7 and +8 skip the marker lengths. Subject and body are percent-decoded.
        int query = text.indexOf("?");
        emailAddress = text.substring(text.indexOf("mailto:") + 7, query < 0 ? text.length() : query);
        emailSubject = query < 0 ? "" : Uri.decode(text.substring(text.indexOf("subject=") + 8, text.indexOf("&body")));
        emailBody = query < 0 ? "" : Uri.decode(text.substring((text.indexOf("body=") + 5)));
        displayText = (!text.contains("mailto")) ? originalText : "Email :" + emailAddress + " Subject:" + emailSubject + " Message: " + emailBody;
    }

    private void parsePhone() {
        phone = text.substring((text.indexOf("TEL:") + 4));
        displayText = (!text.contains("TEL:")) ? text : "Phone Number: " + phone;
    }

    private void parseSms() {
        // The number runs from after "SMSTO:" to the next colon, so a body keeps its own colons:
        // "SMSTO:123:hi:there" gives phone "123" and body "hi:there".
        int end = text.indexOf(":", text.indexOf("SMSTO:") + 6);
        phone = text.substring((text.indexOf("SMSTO:") + 6), end);
        smsBody = text.substring(end + 1);
        displayText = (!text.contains("SMSTO:")) ? originalText : "Number : " + phone + "   Text : " + smsBody;
    }

    private void parseWifi() {
        // The fields come in any order, each after ":" or ";" and up to the next ";". For example,
        // "WIFI:T:WPA;S:home;P:abc;;" gives ssid "home" and password "abc". A missing field makes
        // group throw.
        Matcher ssidMatcher = Pattern.compile("[:;]S:([^;]*)").matcher(text);
        Matcher passwordMatcher = Pattern.compile("[:;]P:([^;]*)").matcher(text);
        ssidMatcher.find();
        passwordMatcher.find();
        ssid = ssidMatcher.group(1);
        password = passwordMatcher.group(1);
        displayText = (!text.contains("WIFI:")) ? originalText : "SSID: " + ssid + " pass: " + password;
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
