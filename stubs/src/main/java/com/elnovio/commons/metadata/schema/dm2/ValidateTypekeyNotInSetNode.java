// Stand-in for the platform's entity metadata schema node ValidateTypekeyNotInSetNode (<validatetypekeynotinset> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import javax.xml.namespace.QName;

public class ValidateTypekeyNotInSetNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("validatetypekeynotinset");
    public static final XMLAttributeDeclaration<String> COLUMNNAME =
        new XMLAttributeDeclaration<>(ValidateTypekeyNotInSetNode.class, "columnName", String.class, false);
    public static final XMLChildListDeclaration<TypecodeNode> TYPECODES =
        new XMLChildListDeclaration<>(ValidateTypekeyNotInSetNode.class, "typecode", TypecodeNode.class);

    public ValidateTypekeyNotInSetNode() {
        super(ELEMENT_NAME);
    }

    public String getColumnName() {
        return getAttributeValue(COLUMNNAME);
    }
}
