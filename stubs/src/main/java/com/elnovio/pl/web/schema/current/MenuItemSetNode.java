// Stand-in for the platform's PCF schema class of the <MenuItemSet> element.
package com.elnovio.pl.web.schema.current;

public class MenuItemSetNode extends HierarchicalActionSetTypeNode {
    public MenuItemSetNode() {
        super("MenuItemSet");
    }

    public static String getClassDescription() {
        return "Menu Item Set element";
    }
}
