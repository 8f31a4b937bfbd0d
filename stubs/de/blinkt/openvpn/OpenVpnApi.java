// Stand-in for the OpenVPN library's launcher: reports WAIT and starts OpenVPNService with the config
// text (extra "config"), which reports CONNECTED once the service runs.
package de.blinkt.openvpn;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

public class OpenVpnApi {

    public static void startVpn(Context context, String config, String name, String server, String user,
                                String pass) throws RemoteException {
        OpenVPNService.report(context, "WAIT");
        // The name, server and credentials are ignored; only the config text reaches the service.
        context.startService(new Intent(context, OpenVPNService.class).putExtra("config", config));
    }
}
