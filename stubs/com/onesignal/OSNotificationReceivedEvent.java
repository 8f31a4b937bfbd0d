// Stand-in for OneSignal's OSNotificationReceivedEvent: complete(n) shows n, complete(null) drops it.
package com.onesignal;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;
    private OSNotification shown;

    public OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    public void complete(OSNotification notification) {
        // This only records the choice; this stub never displays a notification.
        shown = notification;
    }
}
