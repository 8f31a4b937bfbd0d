/*
 * init creates the singleton from the application context and makes its folder. The instance
 * methods and addToGallery all go through that singleton, so they need init to have run first.
 */
package utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * The app's folder for saved code images, set up once at start-up by startup.AppStartup. It lies
 * in the app's external pictures folder, which needs no storage permission and which the
 * FileProvider (external-files-path) can share.
 */
public class FileManager {

    @SuppressLint("StaticFieldLeak")
    private static FileManager instance;
    private final Context context;
    private final File directory;

    private FileManager(Context context) {
        this.context = context.getApplicationContext();
        directory = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdirs does nothing when the folder already exists, so repeated init calls are harmless.
        directory.mkdirs();
    }

    public static void init(Context context) {
        instance = new FileManager(context);
    }

    public static FileManager getInstance() {
        return instance;
    }

    public String getDirectory() {
        return directory.getAbsolutePath();
    }

    /** Hands the file to the media scanner so other apps see it. */
    public void scan(File file) {
        // The MIME type tells the scanner the file is a PNG; with no completion callback passed,
        // the scan finishes in the background.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
    }

    /** Announces the saved image to the gallery. */
    public static void addToGallery(String path) {
        // Unlike scan, this sends the media scanner broadcast through the static instance, so a
        // caller needs only the file path.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        instance.context.sendBroadcast(intent);
    }
}
