// Stand-in for the platform's PCF schema class of the <ListViewPanel> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class ListViewPanelNode extends AbstractPanelDefNode {
    public static final XMLChildListDeclaration<RowIteratorNode> ROW_ITERATORS =
            new XMLChildListDeclaration<>(ListViewPanelNode.class, "RowIterator", RowIteratorNode.class);
    public static final XMLChildListDeclaration<RowTreeNode> ROW_TREES =
            new XMLChildListDeclaration<>(ListViewPanelNode.class, "RowTree", RowTreeNode.class);
    public static final XMLChildListDeclaration<RowNode> ROWS =
            new XMLChildListDeclaration<>(ListViewPanelNode.class, "Row", RowNode.class);
    public static final XMLChildListDeclaration<RowSetRefNode> ROW_SET_REFS =
            new XMLChildListDeclaration<>(ListViewPanelNode.class, "RowSetRef", RowSetRefNode.class);

    public ListViewPanelNode() {
        super("ListViewPanel");
    }

    public static String getClassDescription() {
        return "List View Panel element";
    }
}
