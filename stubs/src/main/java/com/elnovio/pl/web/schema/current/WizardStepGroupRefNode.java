// Stand-in for the platform's PCF schema class of the <WizardStepGroupRef> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class WizardStepGroupRefNode extends WizardStepBaseNode {
    public static final XMLAttributeDeclaration<String> DEF =
            new XMLAttributeDeclaration<>(WizardStepGroupRefNode.class, "def", String.class, false);

    public WizardStepGroupRefNode() {
        super("WizardStepGroupRef");
    }

    public static String getClassDescription() {
        return "Wizard Step Group Ref element";
    }
}
