// Stand-in for the platform's workflow schema node <Exit>: a step's exit script, held as the element text.
package com.elnovio.pl.system.workflow.config;

public class ExitNode extends WorkflowConfigNode {
    public ExitNode() {
        super("Exit");
    }
}
