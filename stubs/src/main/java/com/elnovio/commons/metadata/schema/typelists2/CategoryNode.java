// Stand-in for the platform's typelist metadata schema node CategoryNode (<category> element).
package com.elnovio.commons.metadata.schema.typelists2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class CategoryNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("category");
    public static final XMLAttributeDeclaration<String> TYPELIST =
        new XMLAttributeDeclaration<>(CategoryNode.class, "typelist", String.class, false);
    public static final XMLAttributeDeclaration<String> CODE =
        new XMLAttributeDeclaration<>(CategoryNode.class, "code", String.class, false);

    public CategoryNode() {
        super(ELEMENT_NAME);
    }

    public String getTypelist() {
        return getAttributeValue(TYPELIST);
    }

    public void setTypelist(String typelist) {
        setAttributeValue(TYPELIST, typelist);
    }

    public String getCode() {
        return getAttributeValue(CODE);
    }

    public void setCode(String code) {
        setAttributeValue(CODE, code);
    }
}
