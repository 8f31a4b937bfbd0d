/*
 * Points at a vpn_configs folder inside the app's cache directory, which setup.AppSetup creates
 * when it is missing.
 */
package app.vpn;

import android.content.Context;

import java.io.File;

// Folder that holds the downloaded VPN config files until VpnManager hands them over.
public class FileStorage {

    public static File getDirectory(Context context) {
        return new File(context.getCacheDir(), "vpn_configs");
    }
}
