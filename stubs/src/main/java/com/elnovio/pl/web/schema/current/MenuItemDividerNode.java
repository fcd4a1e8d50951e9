// Stand-in for the platform's PCF schema class of the <MenuItemDivider> element.
package com.elnovio.pl.web.schema.current;

public class MenuItemDividerNode extends AbstractMenuElementNode {
    public MenuItemDividerNode() {
        super("MenuItemDivider");
    }

    public static String getClassDescription() {
        return "Menu Item Divider element";
    }
}
