// Stand-in for the platform's entity metadata schema node ViewEntityNode (<viewEntity> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class ViewEntityNode extends EntityNodeBase {
    public static final QName ELEMENT_NAME = new QName("viewEntity");
    public static final XMLAttributeDeclaration<String> ENTITY =
        new XMLAttributeDeclaration<>(ViewEntityNode.class, "entity", String.class, false);
    public static final XMLAttributeDeclaration<String> PRIMARY_ENTITY =
        new XMLAttributeDeclaration<>(ViewEntityNode.class, "primaryEntity", String.class, false);
    public static final XMLAttributeDeclaration<String> SUPERTYPE_ENTITY =
        new XMLAttributeDeclaration<>(ViewEntityNode.class, "supertypeEntity", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(ViewEntityNode.class, "desc", String.class, false);
    public static final XMLAttributeDeclaration<Boolean> EXPORTABLE =
        new XMLAttributeDeclaration<>(ViewEntityNode.class, "exportable", Boolean.class, false);
    public static final XMLAttributeDeclaration<Boolean> EXTENDABLE =
        new XMLAttributeDeclaration<>(ViewEntityNode.class, "extendable", Boolean.class, false);
    public static final XMLAttributeDeclaration<Boolean> FINAL =
        new XMLAttributeDeclaration<>(ViewEntityNode.class, "final", Boolean.class, false);

    public ViewEntityNode() {
        super(ELEMENT_NAME);
    }

    @Override
    public String getEntityName() {
        return getAttributeValue(ENTITY);
    }

    public String getPrimaryEntity() {
        return getAttributeValue(PRIMARY_ENTITY);
    }

    @Override
    public String getDefaultElementName() {
        return ELEMENT_NAME.getLocalPart();
    }
}
