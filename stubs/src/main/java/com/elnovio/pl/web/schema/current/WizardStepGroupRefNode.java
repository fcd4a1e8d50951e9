// Stand-in for the platform's PCF schema class of the <WizardStepGroupRef> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class WizardStepGroupRefNode extends WizardStepBaseNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> DEF =
            new XMLAttributeDeclaration<>(WizardStepGroupRefNode.class, "def", XMLGosuExpression.class, false);

    public WizardStepGroupRefNode() {
        super("WizardStepGroupRef");
    }

    public static String getClassDescription() {
        return "Wizard Step Group Ref element";
    }
}
