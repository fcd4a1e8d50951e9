// Stand-in for the platform's workflow schema node <Enter>: a step's enter script, held as the element text.
package com.elnovio.pl.system.workflow.config;

public class EnterNode extends WorkflowConfigNode {
    public EnterNode() {
        super("Enter");
    }
}
