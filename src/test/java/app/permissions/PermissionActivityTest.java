/*
 * Checks the permission rules of PermissionActivity through a minimal subclass. hasPermissions
 * must see every listed permission granted except WRITE_EXTERNAL_STORAGE, and a request result
 * picks the granted or denied callback by the same rule.
 */
package app.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * The result arrays below follow this order, so their second slot always answers
     * WRITE_EXTERNAL_STORAGE.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};
    private static final int OK = PackageManager.PERMISSION_GRANTED, NO = PackageManager.PERMISSION_DENIED;

    /**
     * Records which callback the result handling chose, so a test can read it back from outcome.
     */
    public static class Screen extends PermissionActivity {
        String outcome;

        @Override
        public void onPermissionsGranted() {
            outcome = "granted";
        }

        @Override
        public void onPermissionsDenied() {
            outcome = "denied";
        }
    }

    @Test
    public void writeStorageCountsAsGrantedAbovePButEveryOtherPermissionIsNeeded() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // CALL_PHONE is still missing here. Once it is granted the check passes, although
        // WRITE_EXTERNAL_STORAGE never was granted.
        assertFalse(PermissionActivity.hasPermissions(app, PERMS));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(PermissionActivity.hasPermissions(app, PERMS));
    }

    @Test
    public void requestResultIgnoresWriteStorageAndRequiresTheRest() {
        Screen screen = Robolectric.buildActivity(Screen.class).get();
        // The only denial sits in the write-storage slot, so this counts as granted. The next call
        // adds a CALL_PHONE denial, which turns the outcome to denied.
        screen.onRequestPermissionsResult(1000, PERMS, new int[]{OK, NO, OK});
        assertEquals("granted", screen.outcome);
        screen.onRequestPermissionsResult(1000, PERMS, new int[]{OK, NO, NO});
        assertEquals("denied", screen.outcome);
    }
}
