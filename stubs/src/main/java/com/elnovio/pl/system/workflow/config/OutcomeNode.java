// Stand-in for the platform's workflow schema node <Outcome>: a final step that ends the workflow with this outcome.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class OutcomeNode extends StepNode {

    public OutcomeNode() {
        super("Outcome");
    }

    @Override
    public StepType getType() {
        return StepType.OUTCOME;
    }
}
