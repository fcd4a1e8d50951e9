// Stand-in for the platform's entity metadata schema node IndexNode (<index> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import javax.xml.namespace.QName;

public class IndexNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("index");
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(IndexNode.class, "name", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(IndexNode.class, "desc", String.class, false);
    public static final XMLAttributeDeclaration<Boolean> TRIGGERS_PERF_ONLY =
        new XMLAttributeDeclaration<>(IndexNode.class, "perfOnly", Boolean.class, false);
    public static final XMLChildListDeclaration<IndexColNode> INDEXCOLS =
        new XMLChildListDeclaration<>(IndexNode.class, "indexcol", IndexColNode.class);

    public IndexNode() {
        super(ELEMENT_NAME);
    }

    public String getName() {
        return getAttributeValue(NAME);
    }

    /** True for an index kept for performance only (no uniqueness). */
    public boolean isPerfOnly() {
        return Boolean.parseBoolean(getAttributeValue(TRIGGERS_PERF_ONLY));
    }
}
