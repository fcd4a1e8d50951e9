// Stand-in for the platform's workflow schema node <Start>: the first step's id and the start script (element text).
package com.elnovio.pl.system.workflow.config;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import gw.xml.parser2.XMLAttributeDeclaration;

public class StartNode extends WorkflowConfigNode implements WorkflowResource {
    public static final XMLAttributeDeclaration<String> FIRST_STEP =
        new XMLAttributeDeclaration<>(StartNode.class, "firstStep", String.class, false);

    public StartNode() {
        super("Start");
    }

    public String getFirstStep() {
        return getAttributeValue(FIRST_STEP);
    }

    public void setFirstStep(String stepId) {
        setAttributeValue(FIRST_STEP, stepId);
    }

    @Override
    public String getResourceId() {
        return "Start";
    }
}
