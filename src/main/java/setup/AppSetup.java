/*
 * Creates the vpn_configs cache folder when it is missing; mkdirs also creates any missing parent
 * folders.
 */
package setup;

import android.content.Context;

import java.io.File;

import app.vpn.FileStorage;

// Prepares what the VPN start-up needs before MainSplash fetches its config.
public class AppSetup {

    public static void initialize(Context context) {
        File dir = FileStorage.getDirectory(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
