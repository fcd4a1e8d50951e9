// Stand-in for the platform's PCF schema class of the <WizardStep> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class WizardStepNode extends WizardStepBaseNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(WizardStepNode.class, "label", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> TITLE =
            new XMLAttributeDeclaration<>(WizardStepNode.class, "title", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<String> SCREEN =
            new XMLAttributeDeclaration<>(WizardStepNode.class, "screen", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VISIBLE =
            new XMLAttributeDeclaration<>(WizardStepNode.class, "visible", XMLGosuExpression.class, false);

    public WizardStepNode() {
        super("WizardStep");
    }

    public static String getClassDescription() {
        return "Wizard Step element";
    }
}
