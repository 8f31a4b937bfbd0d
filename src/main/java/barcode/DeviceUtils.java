/*
 * Static helpers that read a two-letter lowercase country code from the telephony service, scale
 * pixel sizes against a 1080-wide reference screen, and cut strings into fixed-length pieces. The
 * scale methods read screenWidth and screenHeight, so these need values before scaleWidth,
 * scaleHeight or applySize is called; while they are zero every scaled size is 0.
 */
package barcode;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {

    /**
     * Defaults to 0, which makes every scaled width 0.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Tries the SIM's country first, then the network's, but the network value is skipped on CDMA
     * phones; a value that is not exactly two characters, or any exception thrown on the way,
     * gives null.
     */
    public static String getCountryCode(Context context) {
        String countryCode;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // for sim country code
            String simCountry = telephonyManager.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = telephonyManager.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
            countryCode = null;
        } catch (Exception e) {
            countryCode = null;
        }
        return countryCode;
    }

    public static int scaleWidth(int width){
            // Integer division truncates: on a 720-wide screen, 300 becomes 300*720/1080 = 200.
            return (width * screenWidth)/1080;
    }
    public static int scaleHeight(int height){
        // Screens strictly between 1280 and 1920 tall use 1280 as the reference; all others,
        // including exactly 1280, use 1920. For example, 100 on a 1600-tall screen gives 125, and
        // on a 1280-tall screen gives 66.
        if(screenHeight > 1280 && screenHeight < 1920)
                return (height * screenHeight)/1280;
        else
                return (height * screenHeight)/1920;

    }


    /**
     * Writes into the view's existing layout params. Height follows screen height only when
     * relativeToHeight is set.
     */
    public static void applySize(View view,int width, int height, boolean relativeToHeight) {
        view.getLayoutParams().width = scaleWidth(width);
        view.getLayoutParams().height = relativeToHeight ? scaleHeight(height): scaleWidth(height);
    }


    public static List<String> splitIntoChunks(String value, int chunkSize) {

        // Capacity is the ceiling of length/chunkSize, so 10 characters in chunks of 4 gives 3.
        // chunkSize must be positive, since zero divides by zero; an empty string gives an empty
        // list.
        List<String> lines = new ArrayList<String>((value.length() + chunkSize - 1) / chunkSize);

        for (int offset = 0; offset < value.length(); offset += chunkSize)
            lines.add(value.substring(offset, Math.min(value.length(), offset + chunkSize)));
        return lines;
    }
}
