// Stand-in for the platform's PCF schema class of the <WizardStepGroup> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class WizardStepGroupNode extends AbstractTopElementNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(WizardStepGroupNode.class, "label", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<NextConditionNode> NEXT_CONDITIONS =
            new XMLChildListDeclaration<>(WizardStepGroupNode.class, "NextCondition", NextConditionNode.class);
    public static final XMLChildListDeclaration<WizardStepBaseNode> WIZARD_STEPS =
            new XMLChildListDeclaration<>(WizardStepGroupNode.class, null, WizardStepBaseNode.class);
    public static final XMLChildListDeclaration<WizardStepGroupNode> WIZARD_STEP_GROUPS =
            new XMLChildListDeclaration<>(WizardStepGroupNode.class, "WizardStepGroup", WizardStepGroupNode.class);
    public static final XMLChildListDeclaration<WizardStepSetRefNode> WIZARD_STEP_SET_REFS =
            new XMLChildListDeclaration<>(WizardStepGroupNode.class, "WizardStepSetRef", WizardStepSetRefNode.class);
    public static final XMLChildListDeclaration<WizardStepGroupRefNode> WIZARD_STEP_GROUP_REFS =
            new XMLChildListDeclaration<>(WizardStepGroupNode.class, "WizardStepGroupRef", WizardStepGroupRefNode.class);

    public WizardStepGroupNode() {
        super("WizardStepGroup");
    }

    public static String getClassDescription() {
        return "Wizard Step Group element";
    }
}
