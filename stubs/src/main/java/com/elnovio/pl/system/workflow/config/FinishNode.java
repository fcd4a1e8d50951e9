// Stand-in for the platform's workflow schema node <Finish>: the script run when the workflow finishes (element text).
package com.elnovio.pl.system.workflow.config;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;

public class FinishNode extends WorkflowConfigNode implements WorkflowResource {
    public FinishNode() {
        super("Finish");
    }

    @Override
    public String getResourceId() {
        return "Finish";
    }
}
