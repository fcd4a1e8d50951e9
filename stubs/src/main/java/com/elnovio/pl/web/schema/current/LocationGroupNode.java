// Stand-in for the platform's PCF schema class of the <LocationGroup> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class LocationGroupNode extends AbstractTopElementNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> TITLE =
            new XMLAttributeDeclaration<>(LocationGroupNode.class, "title", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<String> TAB_BAR =
            new XMLAttributeDeclaration<>(LocationGroupNode.class, "tabBar", String.class, false);
    public static final XMLAttributeDeclaration<String> INFO_BAR =
            new XMLAttributeDeclaration<>(LocationGroupNode.class, "infoBar", String.class, false);
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(LocationGroupNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<LocationEntryPointNode> LOCATION_ENTRY_POINTS =
            new XMLChildListDeclaration<>(LocationGroupNode.class, "LocationEntryPoint", LocationEntryPointNode.class);
    public static final XMLChildElementDeclaration<CodeNode> CODE =
            new XMLChildElementDeclaration<>(LocationGroupNode.class, "Code", CodeNode.class);
    public static final XMLChildListDeclaration<LocationRefNode> LOCATION_REFS =
            new XMLChildListDeclaration<>(LocationGroupNode.class, "LocationRef", LocationRefNode.class);
    public static final XMLChildListDeclaration<LocationRefIteratorNode> LOCATION_REF_ITERATORS =
            new XMLChildListDeclaration<>(LocationGroupNode.class, "LocationRefIterator", LocationRefIteratorNode.class);
    public static final XMLChildElementDeclaration<MenuActionsNode> MENU_ACTIONS =
            new XMLChildElementDeclaration<>(LocationGroupNode.class, "MenuActions", MenuActionsNode.class);
    public static final XMLChildElementDeclaration<AcceleratedMenuActionsNode> ACCELERATED_MENU_ACTIONS =
            new XMLChildElementDeclaration<>(LocationGroupNode.class, "AcceleratedMenuActions", AcceleratedMenuActionsNode.class);
    public static final XMLChildElementDeclaration<MenuTreeNode> MENU_TREE =
            new XMLChildElementDeclaration<>(LocationGroupNode.class, "MenuTree", MenuTreeNode.class);
    public static final XMLChildElementDeclaration<MenuLinksNode> MENU_LINKS =
            new XMLChildElementDeclaration<>(LocationGroupNode.class, "MenuLinks", MenuLinksNode.class);

    public LocationGroupNode() {
        super("LocationGroup");
    }

    public static String getClassDescription() {
        return "Location Group element";
    }
}
