// Stand-in for the platform's PCF schema class of the <WizardStepIterator> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class WizardStepIteratorNode extends WizardStepBaseNode implements HasIterator {
    public static final XMLAttributeDeclaration<String> ELEMENT_NAME =
            new XMLAttributeDeclaration<>(WizardStepIteratorNode.class, "elementName", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(WizardStepIteratorNode.class, "value", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> VALUE_TYPE =
            new XMLAttributeDeclaration<>(WizardStepIteratorNode.class, "valueType", XMLTypeRefExpression.class, false);
    public static final XMLChildListDeclaration<WizardStepBaseNode> WIZARD_STEPS =
            new XMLChildListDeclaration<>(WizardStepIteratorNode.class, null, WizardStepBaseNode.class);

    public WizardStepIteratorNode() {
        super("WizardStepIterator");
    }

    public static String getClassDescription() {
        return "Wizard Step Iterator element";
    }
}
