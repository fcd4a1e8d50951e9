// Stand-in for the platform's PCF schema class of the <WebMessageWorksheet> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class WebMessageWorksheetNode extends AbstractTopElementNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> TITLE =
            new XMLAttributeDeclaration<>(WebMessageWorksheetNode.class, "title", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(WebMessageWorksheetNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<LocationEntryPointNode> LOCATION_ENTRY_POINTS =
            new XMLChildListDeclaration<>(WebMessageWorksheetNode.class, "LocationEntryPoint", LocationEntryPointNode.class);
    public static final XMLChildElementDeclaration<CodeNode> CODE =
            new XMLChildElementDeclaration<>(WebMessageWorksheetNode.class, "Code", CodeNode.class);
    public static final XMLChildElementDeclaration<ScreenNode> SCREEN =
            new XMLChildElementDeclaration<>(WebMessageWorksheetNode.class, "Screen", ScreenNode.class);

    public WebMessageWorksheetNode() {
        super("WebMessageWorksheet");
    }

    public static String getClassDescription() {
        return "Web Message Worksheet element";
    }
}
