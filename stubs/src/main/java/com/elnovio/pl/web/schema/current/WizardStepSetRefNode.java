// Stand-in for the platform's PCF schema class of the <WizardStepSetRef> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class WizardStepSetRefNode extends WizardStepBaseNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> DEF =
            new XMLAttributeDeclaration<>(WizardStepSetRefNode.class, "def", XMLGosuExpression.class, false);

    public WizardStepSetRefNode() {
        super("WizardStepSetRef");
    }

    public static String getClassDescription() {
        return "Wizard Step Set Ref element";
    }
}
