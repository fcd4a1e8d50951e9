// Stand-in for the platform's entity metadata schema node SearchColumnNode (<searchColumn> element).
package com.elnovio.commons.metadata.schema.dm2;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class SearchColumnNode extends FieldNodeBase {
    public static final QName ELEMENT_NAME = new QName("searchColumn");
    public static final XMLAttributeDeclaration<String> COLUMN_NAME =
        new XMLAttributeDeclaration<>(SearchColumnNode.class, "columnName", String.class, false);
    public static final XMLAttributeDeclaration<String> SOURCE_COLUMN =
        new XMLAttributeDeclaration<>(SearchColumnNode.class, "sourceColumn", String.class, false);
    public static final XMLAttributeDeclaration<String> SOURCE_FOREIGN_KEY =
        new XMLAttributeDeclaration<>(SearchColumnNode.class, "sourceForeignKey", String.class, false);
    public static final XMLAttributeDeclaration<String> SOURCE_SUBTYPE =
        new XMLAttributeDeclaration<>(SearchColumnNode.class, "sourceSubtype", String.class, false);

    public SearchColumnNode() {
        super(ELEMENT_NAME);
    }

    public String getSourceForeignKey() {
        return getAttributeValue(SOURCE_FOREIGN_KEY);
    }

    /** The entity the source column lives in: the source subtype, else the target of the source foreign key. */
    public EntityNodeBase getSourceEntityNode() {
        return sourceEntity(this, getAttributeValue(SOURCE_SUBTYPE), getSourceForeignKey());
    }

    static EntityNodeBase sourceEntity(PLXMLNode node, String subtype, String foreignKey) {
        MetadataLoader loader = MetadataLoader.getInstance();
        if (subtype != null) {
            return loader.getEntity(subtype);
        }
        PLXMLNode parent = node.getParent();
        if (foreignKey != null && parent instanceof EntityNodeBase) {
            for (EntityNodeBase entity = (EntityNodeBase) parent; entity != null; entity = entity.getSuperEntity()) {
                FieldNodeBase field = entity.getField(foreignKey);
                if (field instanceof LinkNodeBase) {
                    return loader.getEntity(((LinkNodeBase) field).getFKEntity());
                }
            }
        }
        return null;
    }
}
