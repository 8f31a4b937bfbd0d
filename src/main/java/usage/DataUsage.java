/*
 * Holds usage figures in static fields, which last only as long as the process, and formats byte
 * counts for display.
 */
package usage;

import java.util.Locale;

// Data used through the VPN and the limit past which MainSplash does not connect.
public class DataUsage {
    public static double totalBytes;
    // In MB; set by the "deadlineuser" entry of the settings file. No limit until then.
    public static double limitMb = Double.MAX_VALUE;

    // "<number> <unit>" with 1024 steps, e.g. 1572864 gives "1.50 MB".
    public static String formatBytes(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = 0;
        // Stops at TB, so larger counts show as thousands of TB; under 1024 the count stays in B,
        // for example 500 gives "500.00 B".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal separator on every device.
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }
}
