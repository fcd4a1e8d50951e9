// Stand-in for the platform's PCF schema class of the <PopupWizard> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class PopupWizardNode extends AbstractTopElementNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> TITLE =
            new XMLAttributeDeclaration<>(PopupWizardNode.class, "title", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(PopupWizardNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<LocationEntryPointNode> LOCATION_ENTRY_POINTS =
            new XMLChildListDeclaration<>(PopupWizardNode.class, "LocationEntryPoint", LocationEntryPointNode.class);
    public static final XMLChildElementDeclaration<CodeNode> CODE =
            new XMLChildElementDeclaration<>(PopupWizardNode.class, "Code", CodeNode.class);
    public static final XMLChildListDeclaration<WizardStepBaseNode> WIZARD_STEPS =
            new XMLChildListDeclaration<>(PopupWizardNode.class, null, WizardStepBaseNode.class);
    public static final XMLChildListDeclaration<WizardStepSetRefNode> WIZARD_STEP_SET_REFS =
            new XMLChildListDeclaration<>(PopupWizardNode.class, "WizardStepSetRef", WizardStepSetRefNode.class);
    public static final XMLChildListDeclaration<WizardStepGroupNode> WIZARD_STEP_GROUPS =
            new XMLChildListDeclaration<>(PopupWizardNode.class, "WizardStepGroup", WizardStepGroupNode.class);
    public static final XMLChildListDeclaration<WizardStepGroupRefNode> WIZARD_STEP_GROUP_REFS =
            new XMLChildListDeclaration<>(PopupWizardNode.class, "WizardStepGroupRef", WizardStepGroupRefNode.class);
    public static final XMLChildElementDeclaration<WizardButtonsNode> WIZARD_BUTTONS =
            new XMLChildElementDeclaration<>(PopupWizardNode.class, "WizardButtons", WizardButtonsNode.class);

    public PopupWizardNode() {
        super("PopupWizard");
    }

    public static String getClassDescription() {
        return "Popup Wizard element";
    }
}
