/*
 * Checks the tools screen's nine buttons. When the permissions in PermissionActivity.permissions
 * are held, each tap must start QRGeneratorActivity with the matching QrType in the "action"
 * extra. When they are not held, a tap must first request them. A refusal must show a toast and
 * start nothing, and a grant must then go on to the generator. Every tap is made through
 * tapAfterDebounce.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import app.permissions.PermissionActivity;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import model.QrType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QRToolsActivityTest {

    /**
     * Paired by index with the types array in the first test, so both must keep the same order and
     * length.
     */
    private static final int[] IDS = {R.id.ivBarcode, R.id.ivText, R.id.ivUrl, R.id.ivWifi, R.id.ivVCard,
            R.id.ivEmail, R.id.ivSms, R.id.ivNumber, R.id.ivApplication};

    private static void tapAfterDebounce(QRToolsActivity activity, int id) {
        // Runs whatever the main looper has queued in the next 2.1 s of fake time, then clicks, so
        // consecutive taps are always at least 2.1 s apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.findViewById(id).performClick();
    }

    @Test
    public void eachToolOpensGeneratorWithItsTypeOncePermissionsAreHeld() {
        // Granted before the activity is built, so the activity finds them held from its first
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionActivity.permissions);
        QRToolsActivity activity = Robolectric.buildActivity(QRToolsActivity.class).setup().get();
        QrType[] types = {QrType.Barcode, QrType.Text, QrType.Url, QrType.Wifi, QrType.VCard,
                QrType.Email, QrType.Sms, QrType.Number, QrType.Application};
        for (int i = 0; i < IDS.length; i++) {
            tapAfterDebounce(activity, IDS[i]);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the start caused by its own tap.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(QRGeneratorActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getSerializableExtra("action"));
        }
    }

    @Test
    public void withoutPermissionsItAsksARefusalShowsTheToastAndAGrantOpensTheTool() {
        QRToolsActivity activity = Robolectric.buildActivity(QRToolsActivity.class).setup().get();
        tapAfterDebounce(activity, R.id.ivText);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // Robolectric records a permission request as a started intent with this action. Taking it
        // here also means the null check after the refusal sees only what the refusal started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        int[] denied = new int[PermissionActivity.permissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(1000, PermissionActivity.permissions, denied);
        assertEquals("Please allow permissions to use this feature", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapAfterDebounce(activity, R.id.ivText);
        shadowOf(activity).getNextStartedActivity(); // the permission dialog, answered at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionActivity.permissions);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // permission.
        activity.onRequestPermissionsResult(1000, PermissionActivity.permissions, new int[PermissionActivity.permissions.length]);
        assertEquals(QrType.Text, shadowOf(activity).getNextStartedActivity().getSerializableExtra("action"));
    }
}
