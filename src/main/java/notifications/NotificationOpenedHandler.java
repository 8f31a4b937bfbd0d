/*
 * Handles a tap on a push notification by reading its additional JSON data and starting the web
 * screen with the link and type as extras.
 */
package notifications;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.notification.ELVIACOLEMAN_WebActivity;

/**
 * A notification whose data carries a "link" opens it in the web screen, with its "type" ("" when
 * absent). Without a link nothing is started here.
 */
public class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
    private final Context context;

    public NotificationOpenedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        JSONObject data = result.getNotification().getAdditionalData();
        if (data == null || !data.has("link")) {
            return;
        }
        Intent intent = new Intent(context, ELVIACOLEMAN_WebActivity.class);
        intent.putExtra("link", data.optString("link"));
        intent.putExtra("type", data.optString("type"));
        // NEW_TASK is required because the context may be the application rather than an activity,
        // and starting an activity from a non-activity context needs it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
