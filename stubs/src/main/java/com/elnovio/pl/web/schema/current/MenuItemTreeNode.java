// Stand-in for the platform's PCF schema class of the <MenuItemTree> element.
package com.elnovio.pl.web.schema.current;

public class MenuItemTreeNode extends AbstractMenuElementNode {
    public MenuItemTreeNode() {
        super("MenuItemTree");
    }

    public static String getClassDescription() {
        return "Menu Item Tree element";
    }
}
