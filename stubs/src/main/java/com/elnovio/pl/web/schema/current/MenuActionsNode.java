// Stand-in for the platform's PCF schema class of the <MenuActions> element.
package com.elnovio.pl.web.schema.current;

public class MenuActionsNode extends HierarchicalActionSetTypeNode {
    public MenuActionsNode() {
        super("MenuActions");
    }

    public static String getClassDescription() {
        return "Menu Actions element";
    }
}
