// Stand-in for the platform's PCF schema class of the <RowSet> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class RowSetNode extends AbstractTopElementNode {
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(RowSetNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<RequireNode> REQUIRES =
            new XMLChildListDeclaration<>(RowSetNode.class, "Require", RequireNode.class);
    public static final XMLChildElementDeclaration<CodeNode> CODE =
            new XMLChildElementDeclaration<>(RowSetNode.class, "Code", CodeNode.class);
    public static final XMLChildListDeclaration<RowNode> ROWS =
            new XMLChildListDeclaration<>(RowSetNode.class, "Row", RowNode.class);
    public static final XMLChildListDeclaration<RowIteratorNode> ROW_ITERATORS =
            new XMLChildListDeclaration<>(RowSetNode.class, "RowIterator", RowIteratorNode.class);

    public RowSetNode() {
        super("RowSet");
    }

    public static String getClassDescription() {
        return "Row Set element";
    }
}
