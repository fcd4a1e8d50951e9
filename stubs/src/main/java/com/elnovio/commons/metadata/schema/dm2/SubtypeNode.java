// Stand-in for the platform's entity metadata schema node SubtypeNode (<subtype> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import javax.xml.namespace.QName;

public class SubtypeNode extends EntityNodeBase {
    public static final QName ELEMENT_NAME = new QName("subtype");
    public static final XMLAttributeDeclaration<String> ENTITY =
        new XMLAttributeDeclaration<>(SubtypeNode.class, "entity", String.class, false);
    public static final XMLAttributeDeclaration<String> SUPERTYPE =
        new XMLAttributeDeclaration<>(SubtypeNode.class, "supertype", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(SubtypeNode.class, "desc", String.class, false);
    public static final XMLAttributeDeclaration<Boolean> FINAL =
        new XMLAttributeDeclaration<>(SubtypeNode.class, "final", Boolean.class, false);
    public static final XMLChildListDeclaration<ForeignKeyNode> FOREIGNKEYS =
        new XMLChildListDeclaration<>(SubtypeNode.class, "foreignkey", ForeignKeyNode.class);

    public SubtypeNode() {
        super(ELEMENT_NAME);
    }

    @Override
    public String getEntityName() {
        return getAttributeValue(ENTITY);
    }

    public String getSupertype() {
        return getAttributeValue(SUPERTYPE);
    }

    @Override
    public String getDefaultElementName() {
        return ELEMENT_NAME.getLocalPart();
    }
}
