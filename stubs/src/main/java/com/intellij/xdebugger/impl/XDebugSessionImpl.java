// Stand-in for the debugger session implementation; the project only uses its notification group.
package com.intellij.xdebugger.impl;

import com.intellij.notification.NotificationGroup;

public class XDebugSessionImpl {
    public static final NotificationGroup NOTIFICATION_GROUP = NotificationGroup.balloonGroup("Debugger messages");
}
