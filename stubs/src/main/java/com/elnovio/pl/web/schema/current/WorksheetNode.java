// Stand-in for the platform's PCF schema class of the <Worksheet> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class WorksheetNode extends AbstractTopElementNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> TITLE =
            new XMLAttributeDeclaration<>(WorksheetNode.class, "title", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(WorksheetNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<LocationEntryPointNode> LOCATION_ENTRY_POINTS =
            new XMLChildListDeclaration<>(WorksheetNode.class, "LocationEntryPoint", LocationEntryPointNode.class);
    public static final XMLChildListDeclaration<ScopeNode> SCOPES =
            new XMLChildListDeclaration<>(WorksheetNode.class, "Scope", ScopeNode.class);
    public static final XMLChildElementDeclaration<CodeNode> CODE =
            new XMLChildElementDeclaration<>(WorksheetNode.class, "Code", CodeNode.class);
    public static final XMLChildElementDeclaration<ScreenNode> SCREEN =
            new XMLChildElementDeclaration<>(WorksheetNode.class, "Screen", ScreenNode.class);

    public WorksheetNode() {
        super("Worksheet");
    }

    public static String getClassDescription() {
        return "Worksheet element";
    }
}
