// Stand-in for the platform's workflow schema node <Notification>: an activity a step creates as a notification.
package com.elnovio.pl.system.workflow.config;

public class NotificationNode extends ActivityBaseNode {
    public NotificationNode() {
        super("Notification");
    }
}
