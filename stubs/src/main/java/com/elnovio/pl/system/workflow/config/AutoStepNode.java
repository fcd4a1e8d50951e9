// Stand-in for the platform's workflow schema node <AutoStep>: a step that runs and leaves at once through its first go branch whose condition holds.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class AutoStepNode extends StepNode {
    public static final XMLChildListDeclaration<GoNode> GOS = new XMLChildListDeclaration<>(AutoStepNode.class, "Go", GoNode.class);
    public AutoStepNode() {
        super("AutoStep");
    }

    @Override
    public StepType getType() {
        return StepType.AUTO;
    }
}
