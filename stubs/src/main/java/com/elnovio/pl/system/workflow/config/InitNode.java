// Stand-in for the platform's workflow schema node <Init>: an activity's init script, held as the element text.
package com.elnovio.pl.system.workflow.config;

public class InitNode extends WorkflowConfigNode {
    public InitNode() {
        super("Init");
    }
}
