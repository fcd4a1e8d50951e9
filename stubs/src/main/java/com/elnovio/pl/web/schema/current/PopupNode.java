// Stand-in for the platform's PCF schema class of the <Popup> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class PopupNode extends AbstractTopElementNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> TITLE =
            new XMLAttributeDeclaration<>(PopupNode.class, "title", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(PopupNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<LocationEntryPointNode> LOCATION_ENTRY_POINTS =
            new XMLChildListDeclaration<>(PopupNode.class, "LocationEntryPoint", LocationEntryPointNode.class);
    public static final XMLChildElementDeclaration<CodeNode> CODE =
            new XMLChildElementDeclaration<>(PopupNode.class, "Code", CodeNode.class);
    public static final XMLChildElementDeclaration<ScreenNode> SCREEN =
            new XMLChildElementDeclaration<>(PopupNode.class, "Screen", ScreenNode.class);

    public PopupNode() {
        super("Popup");
    }

    public static String getClassDescription() {
        return "Popup element";
    }
}
