// Stand-in for the platform's PCF schema class of the <MenuTree> element.
package com.elnovio.pl.web.schema.current;

public class MenuTreeNode extends HierarchicalActionSetTypeNode {
    public MenuTreeNode() {
        super("MenuTree");
    }

    public static String getClassDescription() {
        return "Menu Tree element";
    }
}
