// Stand-in for the OpenVPN library's service (a device VPN service, not rebuilt here). It tunnels nothing:
// it reports the states the app listens for as local "connectionState" broadcasts (extra "state").
// getStatus() is the last state, setDefaultStatus() clears it.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OpenVPNService extends Service {
    private static String state = "";
    private static Context appContext;
    private static OpenVPNService running;

    public static String getStatus() {
        return state;
    }

    public static void setDefaultStatus() {
        state = "";
    }

    public static void report(Context context, String newState) {
        appContext = context.getApplicationContext();
        state = newState;
        LocalBroadcastManager.getInstance(appContext)
                .sendBroadcast(new Intent("connectionState").putExtra("state", newState));
    }

    static void stop() {
        if (running != null) {
            running.stopSelf();
        }
        if (appContext != null) {
            report(appContext, "DISCONNECTED");
            LocalBroadcastManager.getInstance(appContext)
                    .sendBroadcast(new Intent("de.blinkt.openvpn.core.Service_Stop"));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This reports CONNECTED at once, whatever the config holds, so every start is heard as
        // WAIT then CONNECTED.
        report(this, "CONNECTED");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
