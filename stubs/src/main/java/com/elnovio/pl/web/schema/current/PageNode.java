// Stand-in for the platform's PCF schema class of the <Page> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class PageNode extends AbstractTopElementNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> TITLE =
            new XMLAttributeDeclaration<>(PageNode.class, "title", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<String> TAB_BAR =
            new XMLAttributeDeclaration<>(PageNode.class, "tabBar", String.class, false);
    public static final XMLAttributeDeclaration<String> INFO_BAR =
            new XMLAttributeDeclaration<>(PageNode.class, "infoBar", String.class, false);
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(PageNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<LocationEntryPointNode> LOCATION_ENTRY_POINTS =
            new XMLChildListDeclaration<>(PageNode.class, "LocationEntryPoint", LocationEntryPointNode.class);
    public static final XMLChildElementDeclaration<CodeNode> CODE =
            new XMLChildElementDeclaration<>(PageNode.class, "Code", CodeNode.class);
    public static final XMLChildElementDeclaration<ScreenNode> SCREEN =
            new XMLChildElementDeclaration<>(PageNode.class, "Screen", ScreenNode.class);
    public static final XMLChildElementDeclaration<MenuActionsNode> MENU_ACTIONS =
            new XMLChildElementDeclaration<>(PageNode.class, "MenuActions", MenuActionsNode.class);

    public PageNode() {
        super("Page");
    }

    public static String getClassDescription() {
        return "Page element";
    }
}
