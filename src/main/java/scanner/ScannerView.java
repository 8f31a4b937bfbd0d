/*
 * Joins the shared camera from CameraUtils to a SurfaceView child. startCamera opens it and starts
 * the preview if the surface exists; otherwise surfaceCreated starts it later, so either can come
 * first. Each preview uses a one-shot callback that onPreviewFrame re-arms only on failure, so
 * after a hit no more frames arrive until startPreview runs again. stopCamera clears the callback,
 * stops the preview and releases the camera for the next start.
 */
package scanner;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;

import camera.CameraUtils;

/**
 * A live camera preview that decodes its frames with zxing, one frame at a time, until a code is
 * found; the text then goes to the ResultHandler and decoding stops until the camera starts again.
 */
public class ScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface ResultHandler {
        void handleResult(ScanResult rawResult);
    }

    private final SurfaceView surfaceView;
    /**
     * One reader serves every frame; decodeWithState uses the hints set once in the constructor.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private ResultHandler resultHandler;
    private boolean autoFocus;
    /**
     * Records whether the surface exists, since setPreviewDisplay needs a live surface.
     */
    private boolean surfaceReady;

    public ScannerView(Context context) {
        super(context);
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /** Opens the camera; the preview starts once the surface exists. */
    public void startCamera() {
        Camera camera = CameraUtils.getCamera(CameraUtils.getCameraId());
        if (surfaceReady) startPreview(camera);
    }

    public void stopCamera() {
        Camera camera = CameraUtils.getCurrentCamera();
        if (camera != null) {
            // Clearing the callback first keeps a pending frame from being delivered once the
            // camera is released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            CameraUtils.releaseCamera();
        }
    }

    /** Switches the torch on when it is off and off when it is on. */
    public void toggleFlashlight() {
        Camera camera = CameraUtils.getCurrentCamera();
        Camera.Parameters parameters = camera.getParameters();
        // A mode the camera does not report, which reads as null, counts as not torch, so the
        // torch is switched on.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())
                ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
    }

    private void startPreview(Camera camera) {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reads the id getCameraId returns now, which is the same id startCamera opened.
        Camera.getCameraInfo(CameraUtils.getCameraId(), info);
        // Using the sensor's mounting angle as the display rotation fits a screen held in
        // portrait, which ActivitySetup enforces.
        camera.setDisplayOrientation(info.orientation);
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is set only if the caller asked for it and the camera supports it;
        // otherwise the default focus mode stays.
        if (autoFocus && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        camera.setOneShotPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arrive in the default NV21 format, whose first width*height bytes are the Y plane
        // that PlanarYUVLuminanceSource reads; a 640x480 preview gives 307200 luminance bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            if (resultHandler != null) resultHandler.handleResult(new ScanResult(result.getText()));
        } catch (ReaderException e) {
            // No code in this frame: wait for the next one.
            camera.setOneShotPreviewCallback(this);
        } finally {
            // Reset runs on both success and failure, so no decoder state carries into the next
            // frame.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        Camera camera = CameraUtils.getCurrentCamera();
        if (camera != null) startPreview(camera);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is not stopped here; the camera stays open until stopCamera.
        surfaceReady = false;
    }
}
