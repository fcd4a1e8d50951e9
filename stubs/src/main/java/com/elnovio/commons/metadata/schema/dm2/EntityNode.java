// Stand-in for the platform's entity metadata schema node EntityNode (<entity> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class EntityNode extends TableBaseNode {
    public static final QName ELEMENT_NAME = new QName("entity");
    public static final XMLAttributeDeclaration<String> TABLE =
        new XMLAttributeDeclaration<>(EntityNode.class, "table", String.class, false);
    public static final XMLAttributeDeclaration<InternalEntityType> TYPE =
        new XMLAttributeDeclaration<>(EntityNode.class, "type", InternalEntityType.class, false);

    public EntityNode() {
        super(ELEMENT_NAME);
    }

    @Override
    public String getDefaultElementName() {
        return ELEMENT_NAME.getLocalPart();
    }
}
