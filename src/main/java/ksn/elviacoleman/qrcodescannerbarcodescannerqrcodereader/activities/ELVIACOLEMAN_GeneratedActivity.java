/*
 * Renders the "content" extra as a QR code or CODE_128 bitmap sized from the screen, and lets the
 * user save it as a JPEG or share it. onCreate builds the bitmap into the bitmap field, which
 * saveBitmapToFile later compresses into a timestamp-named file. save and share both write a fresh
 * file through that method and share one debounce timestamp, so a tap on either blocks both for
 * two seconds.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import barcode.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

import setup.ActivitySetup;

import storage.FolderUtil;

public class ELVIACOLEMAN_GeneratedActivity extends HeaderActivity {

    ImageView barcodeImage;

    /**
     * One timestamp guards both save and share, so a share tapped within 2000 ms of a save is
     * ignored.
     */
    private long lastClickTime = 0;

    /**
     * Set once in onCreate; stays null if encoding fails.
     */
    Bitmap bitmap;

    /**
     * Returns three quarters of the shorter screen side, using integer math: a 1080 by 2340
     * display gives 1080 * 3 / 4 = 810.
     */
    private int computeBarcodeSize() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return Math.min(size.x, size.y) * 3 / 4;
    }

    @Override
    public String getCurrentDateString(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df=new SimpleDateFormat("dd-MMM-yyyy-HH-mm-ss", Locale.getDefault());
        String date = df.format(c.getTime());
        date = date.replace(" ","");
        return date;
    }

    /**
     * The name has one-second resolution, so a second save within the same second deletes and
     * overwrites the earlier file. Returns the written file, or null when any exception occurs,
     * including a null bitmap.
     */
    File saveBitmapToFile(){

        FolderUtil folderUtil = new FolderUtil(activityContext);

        String fileName = "QR_Code_" + getCurrentDateString() + ".jpg";
        File file = new File(folderUtil.saveFolder,fileName);

        if(file.exists()) file.delete();

        // try-with-resources closes the stream on both success and failure; JPEG quality is 90.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG,90,outputStream);
            outputStream.flush();

            return file;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Debounced like share, then writes a file and reports the outcome in a toast.
     */
    public void save(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        File file = saveBitmapToFile();
        if(file != null){
            Toast.makeText(activityContext,"Image saved successfully " ,Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activityContext,"Something went wrong please try again",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes a new file each time, then shares it through a FileProvider URI whose authority is
     * the package name. The read grant lets the receiving app open the URI, and the MIME type is
     * guessed from the ".jpg" file name.
     */
    public void share(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        File file = saveBitmapToFile();
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);

            Uri sharedUri = FileProvider.getUriForFile(activityContext,activityContext.getPackageName(),file);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, sharedUri);
            startActivity(Intent.createChooser(intent, "Share File"));
        } else {
            Toast.makeText(activityContext,"Something went wrong please try again",Toast.LENGTH_SHORT).show();
        }
    }

    public void applyButtonSizes() {
        // The screen size is refreshed before the design sizes below are passed for scaling.
        DisplayAdHelper.updateScreenSize(this);

        DisplayAdHelper.setScaledSizeOptional(findViewById(R.id.barcodeImage), 900, 900, false);
        DisplayAdHelper.setScaledSizeOptional(findViewById(R.id.saveButton), 370, 191, false);
        DisplayAdHelper.setScaledSizeOptional(findViewById(R.id.shareButton), 370, 191, false);
        DisplayAdHelper.setScaledSizeOptional(findViewById(R.id.ivback), 64, 64, false);
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly; the header's back area calls this too.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DeviceUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        DeviceUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;
        setContentView(R.layout.elviacoleman_activity_generated);
        applyButtonSizes();
        findViewById(R.id.back_lay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );

        setHeaderText("Generated code");

        ActivitySetup.apply(this);

        barcodeImage = findViewById(R.id.barcodeImage);
        // The side length feeds both formats: CODE_128 uses half of it as height, so 810 gives 810
        // by 405, while a QR code is 810 by 810.
        int barcodeSize = computeBarcodeSize();
        // The generate screen sends the code's text and its format: 128 for CODE_128, 64 for QR_CODE.
        boolean isBarcode = getIntent().getIntExtra("barcode_format", 64) == 128;
        try {
            bitmap = new BarcodeEncoder().encodeBitmap(getIntent().getStringExtra("content"), isBarcode ? BarcodeFormat.CODE_128 : BarcodeFormat.QR_CODE, barcodeSize, isBarcode ? barcodeSize / 2 : barcodeSize);
            barcodeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the image stays empty and bitmap stays null, so a later save
            // or share shows the failure toast.
            e.printStackTrace();
        }


    }
}
