// Stand-in for the platform's entity metadata schema node ValidateTypekeyInSetNode (<validatetypekeyinset> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import javax.xml.namespace.QName;

public class ValidateTypekeyInSetNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("validatetypekeyinset");
    public static final XMLAttributeDeclaration<String> COLUMNNAME =
        new XMLAttributeDeclaration<>(ValidateTypekeyInSetNode.class, "columnName", String.class, false);
    public static final XMLChildListDeclaration<TypecodeNode> TYPECODES =
        new XMLChildListDeclaration<>(ValidateTypekeyInSetNode.class, "typecode", TypecodeNode.class);

    public ValidateTypekeyInSetNode() {
        super(ELEMENT_NAME);
    }

    public String getColumnName() {
        return getAttributeValue(COLUMNNAME);
    }
}
