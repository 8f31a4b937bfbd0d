/*
 * Runs the camera scanner and turns each decoded text into a typed ParsedBarcode, which is saved
 * to history and shown on the result screen. The scanner view is created and started in onCreate,
 * stopped in onPause, and restarted with this activity as its result handler in onResume. Results
 * are therefore delivered only after onResume has run. The flash and zoom buttons act on the
 * running camera.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import barcode.DeviceUtils;
import barcode.ParsedBarcode;

import camera.CameraUtils;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

import scanner.ScanResult;
import scanner.ScannerView;

import storage.HistoryStorage;

public class ELVIACOLEMAN_ScannerActivity extends HeaderActivity implements ScannerView.ResultHandler {

    private ScannerView scannerView;
    ViewGroup previewContainer;
    ImageView flashButton;
    /**
     * Tracks which flash icon is showing. It starts true, and each toggle flips it together with
     * the flashlight.
     */
    boolean flashOn = true;

    private void startScanner(){
        scannerView = new ScannerView(this);
        previewContainer.addView(scannerView);
        scannerView.startCamera();
    }
    /**
     * The prefix checks are case-sensitive and taken in order: "MAILTO" or "mailto" gives 3,
     * "SMSTO" gives 4, "tel" gives 5, "WIFI" gives 6, and anything else gives 0. For example,
     * "WIFI:S:home;;" gives 6, while "smsto:123" gives 0.
     */
    @Override
    public void handleResult(ScanResult rawResult) {

        String resultText = rawResult.getContents();
        String currentDate = getCurrentDateString();
        ParsedBarcode result = null;

        // types: 3 e-mail, 4 sms, 5 phone, 6 wifi, 0 other
        if (resultText.startsWith("MAILTO")||resultText.startsWith("mailto")  ) {
            result = new ParsedBarcode(resultText, 3, currentDate);
        } else if (resultText.startsWith("SMSTO")) {
            result = new ParsedBarcode(resultText, 4, currentDate);
        } else if (resultText.startsWith("tel")) {
            result = new ParsedBarcode(resultText, 5, currentDate);
        }else if (resultText.startsWith("WIFI")) {
            result = new ParsedBarcode(resultText, 6, currentDate);
        }else {
            result = new ParsedBarcode(resultText, 0, currentDate);

        }

        // Every scan is stored under the QR scanned-history key, the one the history screen loads
        // when isBarcode is false.
        HistoryStorage.saveHistoryItem(result, "qrcodeHistoryItems");

        Intent intent = new Intent(activityContext, ELVIACOLEMAN_ResultActivity.class);
        // This key must match the "qrCode" extra that the result screen reads.
        intent.putExtra("qrCode", result);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DeviceUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        DeviceUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;

        setContentView(R.layout.elviacoleman_scanner_activity);
        setHeaderText("Scanner");
        previewContainer=findViewById(R.id.cameraPreview);
        startScanner();

        DeviceUtils.applySize(findViewById(R.id.ivback),64,46,true);

        flashButton = findViewById(R.id.flashButton);
        DeviceUtils.applySize(flashButton,120,120,true);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        if (scannerView != null) {
            // The handler is registered only here, not in startScanner, so scans are delivered
            // only after the first onResume.
            scannerView.setResultHandler(this);
            scannerView.setAutoFocus(true);
            scannerView.startCamera();
        }
    }

    /**
     * The current zoom step, starting at 1; zoomIn adds one per call and caps it at the camera's
     * maximum zoom.
     */
    int zoomLevel = 1;

    public void toggleFlash(View v){
        if(flashOn){
            scannerView.toggleFlashlight();
            flashOn=false;
            flashButton.setImageResource(R.drawable.flash_off);
        }else {
            scannerView.toggleFlashlight();
            flashOn=true;
            flashButton.setImageResource(R.drawable.flash_on);
        }
    }

    /**
     * For example, with a maximum zoom of 3, taps take the level from 1 to 2, then to 3, and after
     * that it stays at 3. The zoom listener registered on the camera only logs.
     */
    public void zoomIn(View v){
        Camera camera = CameraUtils.getCamera(CameraUtils.getCameraId());
        camera.setZoomChangeListener(new Camera.OnZoomChangeListener() {
            @Override
            public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
                Log.e("StackOverflow","Zoom just changed !");
            }
        });

        final int ZOOM_CONSTANT = 1;
        Camera.Parameters param;

        param = CameraUtils.getCurrentCamera().getParameters();

        zoomLevel+=ZOOM_CONSTANT;

        if (zoomLevel>param.getMaxZoom()){
            zoomLevel=param.getMaxZoom();
        }
        param.setZoom(zoomLevel);
        Log.i("TAG", "zoomIn: "+param.getZoom());
        CameraUtils.getCurrentCamera().setParameters(param);


    }
}
