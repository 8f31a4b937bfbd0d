/*
 * Supplies the preference key for the stored total byte count.
 */
package usage;

// Keys of the values UsagePrefs stores.
public class UsageKeys {

    public static String totalBytes() {
        return "total_bytes";
    }
}
