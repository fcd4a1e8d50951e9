// Stand-in for the host's notification group: makes notifications that carry the group's id.
package com.intellij.notification;

import com.intellij.openapi.ui.MessageType;

public class NotificationGroup {
    private final String myDisplayId;

    public NotificationGroup(String displayId) {
        myDisplayId = displayId;
    }

    /**
     * Keeps only the id; the platform's balloonGroup also gives the group a balloon display type.
     */
    public static NotificationGroup balloonGroup(String displayId) {
        return new NotificationGroup(displayId);
    }

    public Notification createNotification(String content, MessageType type) {
        NotificationType kind = type == MessageType.ERROR ? NotificationType.ERROR
                : type == MessageType.WARNING ? NotificationType.WARNING : NotificationType.INFORMATION;
        return new Notification(myDisplayId, "", content, kind, null);
    }

    public Notification createNotification(String title, String content, NotificationType type,
                                           NotificationListener listener) {
        return new Notification(myDisplayId, title, content, type, listener);
    }
}
