// Stand-in for the platform's PCF schema class of the <WizardButtons> element.
package com.elnovio.pl.web.schema.current;

public class WizardButtonsNode extends AbstractToolbarButtonNode {
    public WizardButtonsNode() {
        super("WizardButtons");
    }

    public static String getClassDescription() {
        return "Wizard Buttons element";
    }
}
