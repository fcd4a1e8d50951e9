// Stand-in for the platform's PCF schema class of the <TreeViewPanel> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class TreeViewPanelNode extends AbstractPanelDefNode {
    public static final XMLChildListDeclaration<TreeViewNode> TREE_VIEWS =
            new XMLChildListDeclaration<>(TreeViewPanelNode.class, "TreeView", TreeViewNode.class);

    public TreeViewPanelNode() {
        super("TreeViewPanel");
    }

    public static String getClassDescription() {
        return "Tree View Panel element";
    }
}
