// Stand-in for the platform's data type definition (root <datatypedef> of a .dti file): name, value type
// and parameters.
package com.elnovio.commons.metadata.datatype2.def;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

import java.util.List;
import javax.xml.namespace.QName;

public class DataTypeDefNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("datatypedef");
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(DataTypeDefNode.class, "name", String.class, true);
    public static final XMLAttributeDeclaration<String> VALUE_TYPE =
        new XMLAttributeDeclaration<>(DataTypeDefNode.class, "valueType", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(DataTypeDefNode.class, "desc", String.class, false);
    public static final XMLChildListDeclaration<ParameterDefNode> PARAMETERS =
        new XMLChildListDeclaration<>(DataTypeDefNode.class, "parameter", ParameterDefNode.class);

    public DataTypeDefNode() {
        super(ELEMENT_NAME);
    }

    public String getName() {
        return getAttributeValue(NAME);
    }

    public List<ParameterDefNode> getParameterDefs() {
        return getChildList(PARAMETERS);
    }

    public ParameterDefNode getParameterDef(String name) {
        for (ParameterDefNode p : getParameterDefs()) {
            if (p.getName() != null && p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }
}
