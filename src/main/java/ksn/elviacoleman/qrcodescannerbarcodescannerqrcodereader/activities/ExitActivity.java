/*
 * Shows the exit screen and closes the app from it. onCreate lays the screen out full-screen,
 * reads the isFromWeb extra and wires the exit icon. Tapping the icon stops the VPN thread, shows
 * a progress dialog and, three seconds later, finishes this activity together with those below it
 * that share its affinity.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import de.blinkt.openvpn.core.OpenVPNThread;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

public class ExitActivity extends Activity {
    Context context;
    ProgressDialog progressDialog;
    ImageView exitIcon;
    boolean fromWeb = false;

    /**
     * Static, so any screen can use it with its own Context. If show throws BadTokenException, as
     * it can when the context's window is no longer valid, the error is swallowed and the dialog
     * is still configured and returned.
     */
    public static ProgressDialog createProgressDialog(Context context) { // shows a non-cancelable progress dialog with a transparent background
        ProgressDialog progressDialog = new ProgressDialog(context);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressDialog.setContentView(R.layout.progressbard);
        return progressDialog;
    }


    private void setupExitButton() {
        exitIcon = findViewById(R.id.ic_exit);

        // The screen size is refreshed before the icon is sized from the 653 by 134 values on the
        // next line.
        DisplayAdHelper.updateScreenSize(this);

        DisplayAdHelper.setScaledSize(exitIcon, 653, 134);

        exitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A failure to stop the VPN thread is only printed, so the exit sequence goes
                    // on regardless.
                    OpenVPNThread.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                progressDialog = createProgressDialog(ExitActivity.this);
                progressDialog.show();

                // Dismiss the dialog and close the app after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissing is skipped once the activity is finishing, but finishAffinity
                        // runs either way, closing this activity and the ones below it in the task
                        // with the same affinity.
                        if (!isFinishing()) {
                            progressDialog.dismiss();
                        }
                        finishAffinity();
                    }
                }, 3000); // Delay for 3 seconds
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nbi_activity_exit);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // Hides the device status bar from view

        context = this;

        // False when the launching intent carries no isFromWeb extra.
        fromWeb = getIntent().getBooleanExtra("isFromWeb", false);
        setupExitButton();
    }
}
