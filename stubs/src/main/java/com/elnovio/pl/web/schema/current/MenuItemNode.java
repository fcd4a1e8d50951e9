// Stand-in for the platform's PCF schema class of the <MenuItem> element.
package com.elnovio.pl.web.schema.current;

public class MenuItemNode extends AbstractMenuElementNode {
    public MenuItemNode() {
        super("MenuItem");
    }

    public static String getClassDescription() {
        return "Menu Item element";
    }
}
