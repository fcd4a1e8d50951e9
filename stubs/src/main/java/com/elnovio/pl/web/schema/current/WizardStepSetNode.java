// Stand-in for the platform's PCF schema class of the <WizardStepSet> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class WizardStepSetNode extends AbstractTopElementNode {
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(WizardStepSetNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<RequireNode> REQUIRES =
            new XMLChildListDeclaration<>(WizardStepSetNode.class, "Require", RequireNode.class);
    public static final XMLChildListDeclaration<WizardStepBaseNode> WIZARD_STEPS =
            new XMLChildListDeclaration<>(WizardStepSetNode.class, null, WizardStepBaseNode.class);
    public static final XMLChildListDeclaration<WizardStepGroupNode> WIZARD_STEP_GROUPS =
            new XMLChildListDeclaration<>(WizardStepSetNode.class, "WizardStepGroup", WizardStepGroupNode.class);
    public static final XMLChildListDeclaration<WizardStepGroupRefNode> WIZARD_STEP_GROUP_REFS =
            new XMLChildListDeclaration<>(WizardStepSetNode.class, "WizardStepGroupRef", WizardStepGroupRefNode.class);

    public WizardStepSetNode() {
        super("WizardStepSet");
    }

    public static String getClassDescription() {
        return "Wizard Step Set element";
    }
}
