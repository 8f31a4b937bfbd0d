/*
 * Starts and stops the VPN tunnel using the config file that RemoteConfig downloaded. toggleVpn
 * refuses to act until RemoteConfig's credential step has succeeded. It then connects when the
 * caller says the tunnel is down and disconnects when it says it is up. connectFromFile rebuilds
 * the local file name from currentServer, reads the whole file and hands its text to OpenVpnApi.
 * Outcomes reach the rest of the app as broadcasts: "vpn_start" on start, and "no_interner"
 * whenever no connection will follow.
 */
package app.vpn;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class VpnManager {
    private static boolean connected;
    private static String configFileName;

    public static void toggleVpn(Context context, boolean isConnected) {
        if (RemoteConfig.isNotReady()) {
            Toast.makeText(context.getApplicationContext(), "Failed to get data from firebase", Toast.LENGTH_SHORT).show();
            Log.i("manager", "prepare: " + "Make sure to implement firebase");
            context.sendBroadcast(new Intent().setAction("no_interner"));
            return;
        }

        // isConnected is the caller's view of the current state, and it overwrites the stored flag
        // before the branch.
        connected = isConnected;
        if (!connected) {
            if (RemoteConfig.isNetworkAvailable(context)) {
                // VpnService.prepare returns null only when the user has already granted VPN
                // consent. Otherwise nothing happens here and no broadcast is sent, so consent
                // must be obtained beforehand.
                if (VpnService.prepare(context) == null) {
                    connectFromFile(context);
                }
            } else {
                Toast.makeText(context, "you have no internet connection !!", Toast.LENGTH_LONG).show();
                context.sendBroadcast(new Intent().setAction("no_interner"));
            }
        } else {
            if (disconnectVpn()) {
                Toast.makeText(context, "Disconnect Successfully", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void setConnected(boolean value) {
        connected = value;
    }

    private static void connectFromFile(Context context) {

        try {
            String currentServer = RemoteConfig.getCurrentServer();
            if (currentServer == null) {
                return;
            }
            // Uses the same rule downloadRandomFile used to name the saved file, so both sides
            // agree on the name.
            String fileName = currentServer.substring(currentServer.lastIndexOf('/') + 1);

            FileInputStream inputStream = new FileInputStream(new File(FileStorage.getDirectory(context), fileName));
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String conf = "";
            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line gets a trailing newline, so the text passed on matches the file
                    // line for line.
                    conf = conf + line + "\n";
                }
                bufferedReader.readLine();
            } finally {
                bufferedReader.close();
            }
            // RemoteConfig's password is passed in both of the last two arguments.
            OpenVpnApi.startVpn(context, conf, "Protected", currentServer, RemoteConfig.getPassword(), RemoteConfig.getPassword());
            connected = true;
            configFileName = fileName;
            context.sendBroadcast(new Intent().setAction("vpn_start"));

        } catch (IOException | RemoteException e) {
            e.printStackTrace();
            // The caller waits for a connection state; this tells it that none is coming.
            context.sendBroadcast(new Intent().setAction("no_interner"));
        } finally {
            // The downloaded config is removed once it has been handed over
            if (configFileName != null) {
                File file = new File(FileStorage.getDirectory(context), configFileName);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    private static boolean disconnectVpn() {
        try {
            OpenVPNThread.stop();
            // connected changes only if stop() returned. On an exception it keeps its value and
            // the caller shows no toast.
            connected = false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
