/*
 * Splash screen that checks the network and a stored data-usage total, runs remote setup, then
 * gets VPN permission and starts the VPN, finishing once it connects or something fails. onCreate
 * registers itself as the RemoteConfig listener and starts setup. onCredentialReady loads the
 * server config on a background thread, and onConfigReady then either reconnects or starts a fresh
 * connection. Permission uses request code 2, which onActivityResult handles. Receivers registered
 * in onResume and removed in onPause drive the wait dialog and finishing; only a CONNECTED state
 * sets RESULT_OK.
 */
package com.bratelin.lib.ActivityClass;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.blinkt.openvpn.core.OpenVPNService;

import binding.SplashBinding;

import app.resourceids.WaitDialogStyle;
import setup.AppSetup;
import usage.DataUsage;
import usage.UsageKeys;
import usage.UsagePrefs;
import vpn.AppUtils;
import app.vpn.RemoteConfig;
import app.vpn.VpnManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainSplash extends AppCompatActivity implements RemoteConfig.CredentialListener, RemoteConfig.InitErrorListener, RemoteConfig.ErrorListener, RemoteConfig.ConfigReadyListener {

    private int screenWidth, screenHeight;
    /**
     * Built in onCreate, before any receiver is registered in onResume, so the receivers and
     * reconnectVpn call it without a null check.
     */
    private ProgressDialog waitDialog;
    private Dialog vpnDialog;
    /**
     * A "show_dialog" broadcast reruns the permission-and-connect path.
     */
    private final BroadcastReceiver showDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startVpnConnect();
        }
    };
    private final BroadcastReceiver connectionStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "state" extra of local "connectionState" broadcasts; unknown states are
            // ignored, and any exception closes the splash.
            try {
                String state = intent.getStringExtra("state");
                if (state == null) return;
                if ("DISCONNECTED".equals(state)) {
                    // A disconnect resets the service's default status and hides the dialog, but
                    // the splash stays open.
                    OpenVPNService.setDefaultStatus();
                    if (!isFinishing() && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                } else if ("CONNECTED".equals(state)) {
                    Log.i("VpnSplash", "getDataTime vpn connected" + AppUtils.currentTime());
                    if (!isFinishing() && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    // RESULT_OK tells the caller the tunnel came up before the splash closes.
                    MainSplash.this.setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else if ("WAIT".equals(state) || "AUTH".equals(state) || "RECONNECTING".equals(state)) {
                    if (!isFinishing() && !waitDialog.isShowing()) {
                        waitDialog.show();
                    }
                } else if ("NONETWORK".equals(state)) {
                    if (!isFinishing() && !waitDialog.isShowing()) {
                        waitDialog.show();
                    }
                    // If RemoteConfig still sees a network, the dialog stays up and the splash
                    // keeps waiting; otherwise it hides the dialog and closes.
                    if (RemoteConfig.isNetworkAvailable(MainSplash.this)) {
                        return;
                    }
                    if (!isFinishing() && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    };

    /**
     * Runs on the executor thread started by onCredentialReady, so the log line is written only
     * after loadServerConfig returns.
     */
    private void loadServerConfig() {
        RemoteConfig.loadServerConfig(this);
        Log.i("VpnSplash", "getDataTime finish splash down : " + AppUtils.currentTime());
    }

    /**
     * Used when OpenVPNService is already running: it clears the connected flag, calls toggleVpn
     * and shows the wait dialog until a state broadcast resolves it.
     */
    private void reconnectVpn() {
        VpnManager.setConnected(false);
        VpnManager.toggleVpn(this, false);
        if (!isFinishing()) {
            waitDialog.show();
        }
    }

    private void startVpnConnect() {
        // VpnService.prepare returns an Intent when the user must still grant VPN consent, and
        // null when consent is already held.
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            // Ask the user for VPN permission; handled in onActivityResult
            startActivityForResult(intent, 2);
        } else {
            if (!isFinishing()) {
                if (vpnDialog != null && vpnDialog.isShowing()) {
                    vpnDialog.dismiss();
                }
            }

            VpnManager.setConnected(false);
            VpnManager.toggleVpn(this, false);
            // Connecting goes on even without the dialog; only the progress display is skipped.
            if (waitDialog != null) {
                waitDialog.show();
            }
        }
    }

    @Override
    public void onConfigReady() {

        // The service check runs on the calling thread, while the dialog work is posted to the UI
        // thread because dialogs must be touched there.
        boolean serviceRunning = AppUtils.isServiceRunning(MainSplash.this, OpenVPNService.class);
        runOnUiThread(() -> {
            if (serviceRunning) {
                reconnectVpn();
            } else {
                startVpnConnect();
            }
        });
    }

    @Override
    public void onCredentialReady() {

        Log.i("VpnSplash", "getDataTime start splash down " + AppUtils.currentTime());
        // Server config loading runs off the UI thread; the executor's thread ends after it.
        ExecutorService loader = Executors.newSingleThreadExecutor();
        loader.execute(this::loadServerConfig);
        // shutdown lets the task already submitted run to completion but accepts no new ones.
        loader.shutdown();
    }

    @Override
    public void onInitError(Exception e) {
        // Setup errors close the splash without setting a result.
        Log.i("VpnSplash", "onCredentialError: " + e);
        finish();
    }

    @Override
    public void onError(Exception e) {
        Log.i("VpnSplash", "onlineDataGetError: " + e);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // prepare is called again instead of relying on resultCode; null means consent is now
            // granted.
            boolean isVpnGranted = VpnService.prepare(this) == null;
            if (isVpnGranted) {
                // If the service is already running, the splash closes without starting it a
                // second time.
                if (!AppUtils.isServiceRunning(MainSplash.this, OpenVPNService.class)) {
                    if (!isFinishing()) {
                        if (vpnDialog != null && vpnDialog.isShowing()) {
                            vpnDialog.dismiss();
                        }
                    }

                    VpnManager.toggleVpn(this, false);
                    if (waitDialog != null) {
                        waitDialog.show();
                    }
                } else {
                    finish();
                }
            } else {
                // Denied consent is reported as RESULT_CANCELED.
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SplashBinding.inflate(getLayoutInflater()).getRoot());
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // A failure in AppSetup is ignored so the splash still goes on.
        try {
            AppSetup.initialize(this);
        } catch (Exception ignored) {
        }

        RemoteConfig.setCredentialListener(this);
        RemoteConfig.setInitErrorListener(this);
        RemoteConfig.setErrorListener(this);
        RemoteConfig.setConfigReadyListener(this);

        String totalByte = UsagePrefs.getString(this, UsageKeys.totalBytes());
        // An empty stored value counts as zero bytes.
        DataUsage.totalBytes = totalByte.isEmpty() ? 0 : Double.parseDouble(totalByte);


        waitDialog = new ProgressDialog(MainSplash.this, WaitDialogStyle.resId);
        waitDialog.setMessage("Please Wait..");
        waitDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user; only state changes or lifecycle code hide
        // it.
        waitDialog.setCancelable(false);

        if (RemoteConfig.isNetworkAvailable(MainSplash.this)) {
            String totalDataInByte = UsagePrefs.getString(this, UsageKeys.totalBytes());
            if (!totalDataInByte.isEmpty()) {
                // Only totals that format with an MB unit are checked against the limit; other
                // units skip the check.
                String bytes = DataUsage.formatBytes((long) Double.parseDouble(totalDataInByte));
                // Close the splash once the used data has reached the MB limit
                if (bytes.contains("MB")) {
                    // The number before the last space is parsed; for example, "750.5 MB" gives
                    // 750.5, which is compared with limitMb.
                    double usedMb = Double.parseDouble(bytes.substring(0, bytes.lastIndexOf(" ")).trim());
                    Log.i("TAG1234", "updateByteCount: " + usedMb);
                    if (usedMb >= DataUsage.limitMb) {
                        finish();
                        return;
                    }
                }
            }

            // Remote setup starts only after the network and usage checks pass.
            RemoteConfig.initFirebase(this, false);

        } else {
            // With no network the splash closes straight away.
            finish();
        }

    }

    @Override
    protected void onPause() {
        // onPause removes all four receivers registered in onResume, so broadcasts reach this
        // screen only while it is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionStateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceStopReceiver);
        super.onPause();
        unregisterReceiver(showDialogReceiver);
        unregisterReceiver(noInternetReceiver);
    }

    @Override
    protected void onResume() {
        // Connection state and service stop arrive as local broadcasts, and the other two as
        // context broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionStateReceiver, new IntentFilter("connectionState"));
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceStopReceiver, new IntentFilter("de.blinkt.openvpn.core.Service_Stop"));
        super.onResume();
        registerReceiver(showDialogReceiver, new IntentFilter("show_dialog"));
        registerReceiver(noInternetReceiver, new IntentFilter("no_interner"));


        // When returning while vpnDialog exists but is hidden, the splash closes unless the wait
        // dialog is showing and a running service is not yet CONNECTED.
        if (vpnDialog!=null){
            if (!vpnDialog.isShowing()){
                if (waitDialog.isShowing()) {
                    if (AppUtils.isServiceRunning(this, OpenVPNService.class)) {
                        String state = OpenVPNService.getStatus();
                        if (!state.equals("CONNECTED")) {
                            return;
                        }
                    }
                    waitDialog.dismiss();
                }
                finish();

            }
        }
    }

    /**
     * Registered for the action "no_interner"; receiving it closes the splash.
     */
    private final BroadcastReceiver noInternetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * A stop broadcast from the OpenVPN service closes the splash without setting a result.
     */
    private final BroadcastReceiver serviceStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


}
