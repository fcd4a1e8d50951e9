// Stand-in for the platform's workflow schema node <ManualStep>: a step that waits until one of its triggers is invoked or a timeout passes.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class ManualStepNode extends StepNode {
    public static final XMLChildListDeclaration<TriggerNode> TRIGGERS = new XMLChildListDeclaration<>(ManualStepNode.class, "Trigger", TriggerNode.class);
    public static final XMLChildListDeclaration<TimeoutNode> TIMEOUTS = new XMLChildListDeclaration<>(ManualStepNode.class, "Timeout", TimeoutNode.class);
    public ManualStepNode() {
        super("ManualStep");
    }

    @Override
    public StepType getType() {
        return StepType.MANUAL;
    }
}
