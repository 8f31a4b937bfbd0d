/*
 * Home screen that asks for camera and storage permissions, hands the app's shared preferences to
 * HistoryStorage, and routes its two image buttons to the scan/generate and QR tools screens.
 * onCreate must assign context before the permission check, because both the check and the request
 * go through that field. Back leaves this screen and starts ExitActivity.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import barcode.DeviceUtils;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.QRToolsActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.ScanGenerateActivity;

import storage.HistoryStorage;

public class ELVIACOLEMAN_MainActivity extends HeaderActivity {

    private PowerManager.WakeLock wakeLock;

    ImageView barcodeButton, qrCodeButton,logoView;
    /**
     * Set to this activity in onCreate. requestAppPermissions casts it to Activity, so it must
     * hold an activity before that call.
     */
    Context context;
    private long lastClickTime = 0;

    /**
     * The barcode button leads to the scan/generate screen, while the QR button leads to the QR
     * tools screen.
     */
    private void onBarcodeClicked(View v) {

        openScanGenerate();
    }

    private void onQrCodeClicked(View v) {

        openQrTools();
    }

    /**
     * All three permissions must be granted for this to return true.
     */
    public boolean hasCameraAndStoragePermissions() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void openQrTools() {
        startActivity(new Intent(this, QRToolsActivity.class));
    }

    public void openScanGenerate() {
        startActivity(new Intent(this, ScanGenerateActivity.class));
    }

    /**
     * Requests all three permissions in one dialog. The result arrives in
     * onRequestPermissionsResult with the same requestCode, which this class passes as 101 in both
     * places.
     */
    public void requestAppPermissions(int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and ExitActivity is then started on top of whatever
        // remains.
        super.onBackPressed();
        startActivity(new Intent(this, ExitActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        setContentView(R.layout.elviacoleman_activity_main);
        // The screen size is stored in DeviceUtils before the applySize calls at the end of
        // onCreate use it.
        DeviceUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        DeviceUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;

        logoView = findViewById(R.id.logo);

        // Must come before the permission check below, which reads context.
        context = this;
        if (!hasCameraAndStoragePermissions()) {
            requestAppPermissions(101);
        }
        // Gives the private "QR_Scanner" preferences to HistoryStorage, which the history and
        // scanner screens in this package load from and save to.
        HistoryStorage.initPreferences(getSharedPreferences("QR_Scanner", Context.MODE_PRIVATE));
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        barcodeButton = findViewById(R.id.ivBarcode);
        qrCodeButton = findViewById(R.id.ivQRCode);

        barcodeButton.setOnClickListener((v) -> onBarcodeClicked(v));

        qrCodeButton.setOnClickListener((v) -> onQrCodeClicked(v));

        DeviceUtils.applySize(logoView,1080, 904, false);
        DeviceUtils.applySize(findViewById(R.id.text_tt),750,154,false);
        DeviceUtils.applySize(barcodeButton,427, 227, false);
        DeviceUtils.applySize(qrCodeButton,427, 227, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Asks again while any of the three is still missing and the system would still show a
        // dialog for one of them. After "don't ask again", or for a permission this Android
        // version never grants, the denial comes back at once, so asking again would loop.
        boolean canAsk = false;
        for (String permission : permissions) canAsk |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        if (!hasCameraAndStoragePermissions() && canAsk) {
            requestAppPermissions(101);
        }
    }
}
