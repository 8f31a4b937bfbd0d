/*
 * Walks the launch chain in a single loop. Each round builds the pending activity if there is one,
 * advances real and fake time, and presses the positive button of a showing AlertDialog. It then
 * takes the next started intent, first from the application and then from the current activity.
 * The loop stops at MainActivity or after 120 rounds, without failing in either case.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.MainActivity;

/**
 * Starts the app as its host would: the lifecycle start-up provider, then the launcher intent, then each
 * activity the app starts in turn, until the home screen (MainActivity) is up. A PNG of every
 * screen reached is written to target/start/. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent next = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = null;
        int screen = 0;
        // Each round lets the app's own timers, network callbacks and dialogs run for a while.
        for (int round = 0; round < 120 && !(current instanceof MainActivity); round++) {
            if (next != null) {
                // asSubclass throws if the started component is not an Activity.
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                next = null;
                snapshot(current.getWindow().getDecorView(), ++screen, current.getClass().getSimpleName());
            }
            // The short real sleep gives work on other threads a chance to post its callbacks
            // before the looper is advanced.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // getLatestDialog stays set after the dialog closes, so the isShowing check keeps one
            // dialog from being clicked again in every later round.
            AlertDialog dialog = ShadowDialog.getLatestDialog() instanceof AlertDialog
                    ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
            if (dialog != null && dialog.isShowing() && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null
                    && dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE) {
                snapshot(dialog.getWindow().getDecorView(), ++screen, "Dialog");
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the user agrees
            }
            // Only one started intent is taken per round; any others stay queued for later rounds.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
        }
    }

    private static void snapshot(View root, int index, String name) throws Exception {
        // Bitmap.createBitmap throws for a zero width or height, so a view not yet laid out still
        // gets a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs' result is ignored, so an
        // existing folder is fine.
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(
                new File(dir, index + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + index + ": " + name);
    }
}
