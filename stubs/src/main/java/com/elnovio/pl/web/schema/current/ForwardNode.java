// Stand-in for the platform's PCF schema class of the <Forward> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.LocationRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class ForwardNode extends AbstractTopElementNode {
    public static final XMLAttributeDeclaration<LocationRefExpression> ACTION =
            new XMLAttributeDeclaration<>(ForwardNode.class, "action", LocationRefExpression.class, false);
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(ForwardNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<LocationEntryPointNode> LOCATION_ENTRY_POINTS =
            new XMLChildListDeclaration<>(ForwardNode.class, "LocationEntryPoint", LocationEntryPointNode.class);
    public static final XMLChildElementDeclaration<CodeNode> CODE =
            new XMLChildElementDeclaration<>(ForwardNode.class, "Code", CodeNode.class);
    public static final XMLChildListDeclaration<ForwardConditionNode> FORWARD_CONDITIONS =
            new XMLChildListDeclaration<>(ForwardNode.class, "ForwardCondition", ForwardConditionNode.class);

    public ForwardNode() {
        super("Forward");
    }

    public static String getClassDescription() {
        return "Forward element";
    }
}
