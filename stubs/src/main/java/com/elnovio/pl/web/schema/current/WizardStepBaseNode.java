// Stand-in for the platform's PCF schema base class WizardStepBaseNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public abstract class WizardStepBaseNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(WizardStepBaseNode.class, "id", String.class, false);
    public static final XMLChildListDeclaration<NextConditionNode> NEXT_CONDITIONS =
            new XMLChildListDeclaration<>(WizardStepBaseNode.class, "NextCondition", NextConditionNode.class);

    protected WizardStepBaseNode(String elementName) {
        super(elementName);
    }
}
