// Stand-in for the platform's PCF schema class of the <Wizard> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class WizardNode extends AbstractTopElementNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> TITLE =
            new XMLAttributeDeclaration<>(WizardNode.class, "title", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<String> TAB_BAR =
            new XMLAttributeDeclaration<>(WizardNode.class, "tabBar", String.class, false);
    public static final XMLAttributeDeclaration<String> INFO_BAR =
            new XMLAttributeDeclaration<>(WizardNode.class, "infoBar", String.class, false);
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(WizardNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<LocationEntryPointNode> LOCATION_ENTRY_POINTS =
            new XMLChildListDeclaration<>(WizardNode.class, "LocationEntryPoint", LocationEntryPointNode.class);
    public static final XMLChildElementDeclaration<CodeNode> CODE =
            new XMLChildElementDeclaration<>(WizardNode.class, "Code", CodeNode.class);
    public static final XMLChildElementDeclaration<MenuActionsNode> MENU_ACTIONS =
            new XMLChildElementDeclaration<>(WizardNode.class, "MenuActions", MenuActionsNode.class);
    public static final XMLChildListDeclaration<WizardStepBaseNode> WIZARD_STEPS =
            new XMLChildListDeclaration<>(WizardNode.class, null, WizardStepBaseNode.class);
    public static final XMLChildListDeclaration<WizardStepSetRefNode> WIZARD_STEP_SET_REFS =
            new XMLChildListDeclaration<>(WizardNode.class, "WizardStepSetRef", WizardStepSetRefNode.class);
    public static final XMLChildListDeclaration<WizardStepGroupNode> WIZARD_STEP_GROUPS =
            new XMLChildListDeclaration<>(WizardNode.class, "WizardStepGroup", WizardStepGroupNode.class);
    public static final XMLChildListDeclaration<WizardStepGroupRefNode> WIZARD_STEP_GROUP_REFS =
            new XMLChildListDeclaration<>(WizardNode.class, "WizardStepGroupRef", WizardStepGroupRefNode.class);
    public static final XMLChildElementDeclaration<WizardButtonsNode> WIZARD_BUTTONS =
            new XMLChildElementDeclaration<>(WizardNode.class, "WizardButtons", WizardButtonsNode.class);

    public WizardNode() {
        super("Wizard");
    }

    public static String getClassDescription() {
        return "Wizard element";
    }
}
