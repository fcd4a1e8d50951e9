// Stand-in for the platform's workflow schema node <Activity>: an activity an activity step creates.
package com.elnovio.pl.system.workflow.config;

public class ActivityNode extends ActivityBaseNode {
    public ActivityNode() {
        super("Activity");
    }
}
