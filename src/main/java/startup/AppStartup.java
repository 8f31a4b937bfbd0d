/*
 * init must run before getInstance or run, which otherwise see a null instance. Keeping only the
 * application context means the static holder does not keep an activity alive.
 */
package startup;

import android.annotation.SuppressLint;
import android.content.Context;

import utils.FileManager;

/**
 * App-wide start-up, run once from MyApplication.onCreate: init keeps the application context,
 * run sets up what the screens take for granted (the image folder of utils.FileManager).
 */
public class AppStartup {

    @SuppressLint("StaticFieldLeak")
    private static AppStartup instance;
    private final Context context;

    private AppStartup(Context context) {
        // Whatever context is passed in, only its application context is kept.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new AppStartup(context);
    }

    public static AppStartup getInstance() {
        return instance;
    }

    public void run() {
        FileManager.init(context);
    }
}
