/*
 * Completes each foreground notification event with the notification it carries, so it is
 * displayed without changes.
 */
package notifications;

import android.content.Context;

import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

/** A notification received while the app is open is shown as it came. */
public class NotificationReceivedHandler implements OneSignal.OSNotificationWillShowInForegroundHandler {

    public NotificationReceivedHandler(Context context) {
    }

    @Override
    public void notificationWillShowInForeground(OSNotificationReceivedEvent event) {
        // Completing with null instead would keep the notification from being shown.
        event.complete(event.getNotification());
    }
}
