/*
 * Base activity that checks runtime permissions and reports the outcome through two abstract
 * callbacks that the subclass implements. requestPermissions answers at once from hasPermissions,
 * or asks the system with request code 1000. onRequestPermissionsResult matches that code and
 * applies the same rule as hasPermissions: on API 28 and below every permission must be granted,
 * while above it WRITE_EXTERNAL_STORAGE is ignored. A separate launcher result path decides the
 * outcome from all-files storage access instead.
 */
package app.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionActivity extends AppCompatActivity {

    /**
     * Set by onRequestPermissionsResult to the verdict of its last loop, and not reset between
     * requests.
     */
    public boolean allGranted;
    // The permissions you want to ask for
    public final static String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE
    };


    /**
     * Check if all permissions are allowed
     */

    public static boolean hasPermissions(Context ctx, String[] perms) {
        // Starts false, so an empty array yields false. Each pass overwrites result and the loop
        // stops at the first denial, so true comes back only if every entry passed. Example on API
        // 30: {CAMERA granted, WRITE_EXTERNAL_STORAGE denied} gives true, while on API 28 the same
        // input gives false.
        boolean result = false;
        for (String permission : perms) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                result = ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                if (!permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (!result) break;
        }

        return result;
    }
    public abstract void onPermissionsGranted();

    public abstract void onPermissionsDenied();

    // Manually ask for permission
    public void requestPermissions(String[] permissions) {
        if (hasPermissions(this, permissions)) {
            onPermissionsGranted();
        } else {
            // 1000 is the code onRequestPermissionsResult checks, so a different code here would
            // leave the answer unhandled.
            ActivityCompat.requestPermissions(this, permissions, 1000);
        }
    }

    /**
     * Registered in a field initializer, so registration happens while the activity is
     * constructed, before it starts, as registerForActivityResult requires.
     */
    public ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The returned result code is ignored; only whether the app currently holds
                    // all-files access decides which callback runs.
                    if (Environment.isExternalStorageManager()) {
                        onPermissionsGranted();
                    } else {
                        onPermissionsDenied();
                    }
                }
            });

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1000) {
            // If the arrays are empty the loop does not run, and allGranted keeps whatever the
            // previous request left.
            for (int i = 0; i < permissions.length; i++) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    allGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                } else {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        allGranted = true;
                    } else {
                        allGranted = false;
                    }
                }
                if (!allGranted) break;
            }
            if (allGranted) {
                onPermissionsGranted();
            } else {
                onPermissionsDenied();
            }
        }
    }
}
