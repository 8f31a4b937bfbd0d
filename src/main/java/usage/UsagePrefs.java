/*
 * Reads a string from the private usage preferences file; callers that parse a number must handle
 * the empty default.
 */
package usage;

import android.content.Context;

// The "usage" preferences; a missing value reads as "".
public class UsagePrefs {

    public static String getString(Context context, String key) {
        return context.getSharedPreferences("usage", Context.MODE_PRIVATE).getString(key, "");
    }
}
