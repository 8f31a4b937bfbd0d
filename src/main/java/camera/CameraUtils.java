/*
 * Keeps a single open Camera in a static field. getCamera opens it lazily, getCurrentCamera reads
 * it without opening anything, and releaseCamera frees and clears it so the next getCamera opens
 * afresh. Because an open instance is returned whatever id is passed, a different camera id takes
 * effect only after releaseCamera.
 */
package camera;

import android.hardware.Camera;

/**
 * Holds the one camera the app has open, so the scanner view and the zoom and flash controls
 * act on the same instance.
 */
public class CameraUtils {

    private static Camera currentCamera;

    /** The first back-facing camera, or 0 when there is none. */
    public static int getCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return i;
        }
        return 0;
    }

    /** Opens the camera unless one is already open, and returns the open one. */
    public static Camera getCamera(int cameraId) {
        if (currentCamera == null) {
            currentCamera = Camera.open(cameraId);
        }
        return currentCamera;
    }

    public static Camera getCurrentCamera() {
        return currentCamera;
    }

    public static void releaseCamera() {
        if (currentCamera != null) {
            currentCamera.release();
            currentCamera = null;
        }
    }
}
