// Stand-in for the host's click dead-zone setting of button behaviours (how long after showing clicks are ignored).
package com.intellij.util.ui;

public class TimedDeadzone {
    public static final TimedDeadzone NULL = new TimedDeadzone(0);

    public TimedDeadzone(int length) {
    }
}
