/*
 * Checks the exit screen and the VPN toggle. Pressing exit sends one stop broadcast for the VPN
 * service through LocalBroadcastManager, shows a dialog, and finishes the screen only after three
 * seconds of main-looper time. Toggling the VPN before the remote settings are ready shows a toast
 * and sends a broadcast with the action no_interner.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import app.vpn.RemoteConfig;
import app.vpn.VpnManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.OpenVpnApi;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void exitButtonDisconnectsShowsProgressAndClosesAfterThreeSeconds() throws Exception {
        // Starts a VPN first, so the exit button has a connection to stop.
        OpenVpnApi.startVpn(app, "client", "Protected", "s", "pw", "pw");
        List<Intent> stops = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stops.add(intent);
            }
        }, new IntentFilter("de.blinkt.openvpn.core.Service_Stop"));
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.ic_exit).performClick();
        // At 2.9 s the stop has been sent once and the dialog is showing, yet the screen is still
        // open. Another 0.2 s passes the three-second mark, and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(1, stops.size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(exit.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void toggleBeforeTheSettingsAreReadyToastsAndBroadcastsNoInternet() {
        RemoteConfig.initFirebase(app, false); // no credential document: not ready
        shadowOf(Looper.getMainLooper()).idle();
        VpnManager.toggleVpn(app, false);
        assertEquals("Failed to get data from firebase", ShadowToast.getTextOfLatestToast());
        // Both the toast and the app-wide broadcast are sent.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "no_interner".equals(i.getAction())));
    }
}
