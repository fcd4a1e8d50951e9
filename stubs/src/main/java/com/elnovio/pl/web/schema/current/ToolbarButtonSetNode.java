// Stand-in for the platform's PCF schema class of the <ToolbarButtonSet> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class ToolbarButtonSetNode extends AbstractTopElementNode implements ExposeAttributes, ReferencedWidgetAttributes {
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(ToolbarButtonSetNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<RequireNode> REQUIRES =
            new XMLChildListDeclaration<>(ToolbarButtonSetNode.class, "Require", RequireNode.class);
    public static final XMLChildListDeclaration<ReferencedIteratorNode> REFERENCED_ITERATORS =
            new XMLChildListDeclaration<>(ToolbarButtonSetNode.class, "ReferencedIterator", ReferencedIteratorNode.class);
    public static final XMLChildListDeclaration<ReferencedRowTreeNode> REFERENCED_ROWTREES =
            new XMLChildListDeclaration<>(ToolbarButtonSetNode.class, "ReferencedRowTree", ReferencedRowTreeNode.class);
    public static final XMLChildListDeclaration<AbstractToolbarButtonNode> BUTTONS =
            new XMLChildListDeclaration<>(ToolbarButtonSetNode.class, null, AbstractToolbarButtonNode.class);

    public ToolbarButtonSetNode() {
        super("ToolbarButtonSet");
    }

    public static String getClassDescription() {
        return "Toolbar Button Set element";
    }
}
