// Stand-in for the platform's entity metadata schema node SearchTypekeyNode (<searchTypekey> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class SearchTypekeyNode extends FieldNodeBase {
    public static final QName ELEMENT_NAME = new QName("searchTypekey");
    public static final XMLAttributeDeclaration<String> SOURCE_TYPEKEY =
        new XMLAttributeDeclaration<>(SearchTypekeyNode.class, "sourceTypekey", String.class, false);
    public static final XMLAttributeDeclaration<String> SOURCE_FOREIGN_KEY =
        new XMLAttributeDeclaration<>(SearchTypekeyNode.class, "sourceForeignKey", String.class, false);
    public static final XMLAttributeDeclaration<String> SOURCE_SUBTYPE =
        new XMLAttributeDeclaration<>(SearchTypekeyNode.class, "sourceSubtype", String.class, false);

    public SearchTypekeyNode() {
        super(ELEMENT_NAME);
    }

    /** The entity the source typekey lives in: the source subtype, else the target of the source foreign key. */
    public EntityNodeBase getSourceEntityNode() {
        return SearchColumnNode.sourceEntity(this, getAttributeValue(SOURCE_SUBTYPE), getAttributeValue(SOURCE_FOREIGN_KEY));
    }
}
