// Stand-in for the platform's entity metadata schema node DelegateNode (<delegate> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class DelegateNode extends EntityNodeBase {
    public static final QName ELEMENT_NAME = new QName("delegate");
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(DelegateNode.class, "name", String.class, false);
    public static final XMLAttributeDeclaration<Boolean> EXTENDABLE =
        new XMLAttributeDeclaration<>(DelegateNode.class, "extendable", Boolean.class, false);

    public DelegateNode() {
        super(ELEMENT_NAME);
    }

    @Override
    public String getEntityName() {
        return getAttributeValue(NAME);
    }

    @Override
    public String getDefaultElementName() {
        return ELEMENT_NAME.getLocalPart();
    }
}
