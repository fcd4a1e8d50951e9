// Stand-in for the platform's entity metadata schema node NonPersistentEntityNode (<nonPersistentEntity> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class NonPersistentEntityNode extends EntityNodeBase {
    public static final QName ELEMENT_NAME = new QName("nonPersistentEntity");
    public static final XMLAttributeDeclaration<String> ENTITY =
        new XMLAttributeDeclaration<>(NonPersistentEntityNode.class, "entity", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(NonPersistentEntityNode.class, "desc", String.class, false);
    public static final XMLAttributeDeclaration<Boolean> EXPORTABLE =
        new XMLAttributeDeclaration<>(NonPersistentEntityNode.class, "exportable", Boolean.class, false);
    public static final XMLAttributeDeclaration<Boolean> EXTENDABLE =
        new XMLAttributeDeclaration<>(NonPersistentEntityNode.class, "extendable", Boolean.class, false);
    public static final XMLAttributeDeclaration<Boolean> FINAL =
        new XMLAttributeDeclaration<>(NonPersistentEntityNode.class, "final", Boolean.class, false);

    public NonPersistentEntityNode() {
        super(ELEMENT_NAME);
    }

    @Override
    public String getEntityName() {
        return getAttributeValue(ENTITY);
    }

    @Override
    public String getDefaultElementName() {
        return ELEMENT_NAME.getLocalPart();
    }
}
