// Stand-in for the platform's entity-name schema node <Columns>: the columns of an entity's display names.
package com.elnovio.pl.system.entity.displayName;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;

public class ColumnsNode extends PLXMLNode {
    public static final XMLChildListDeclaration<ColumnNode> COLUMNS =
        new XMLChildListDeclaration<>(ColumnsNode.class, "Column", ColumnNode.class);

    public ColumnsNode() {
        super("Columns");
    }
}
