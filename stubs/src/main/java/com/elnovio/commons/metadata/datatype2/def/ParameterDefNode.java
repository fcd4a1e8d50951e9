// Stand-in for the platform's data type parameter definition (<parameter> of a .dti file).
package com.elnovio.commons.metadata.datatype2.def;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

import javax.xml.namespace.QName;

public class ParameterDefNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("parameter");
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(ParameterDefNode.class, "name", String.class, true);
    /** The Java class name of the parameter's values (e.g. java.lang.Boolean). */
    public static final XMLAttributeDeclaration<String> TYPE =
        new XMLAttributeDeclaration<>(ParameterDefNode.class, "type", String.class, true);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(ParameterDefNode.class, "desc", String.class, false);
    public static final XMLAttributeDeclaration<Boolean> REQUIRED =
        new XMLAttributeDeclaration<>(ParameterDefNode.class, "required", Boolean.class, false);
    public static final XMLAttributeDeclaration<String> DEFAULT =
        new XMLAttributeDeclaration<>(ParameterDefNode.class, "default", String.class, false);

    public ParameterDefNode() {
        super(ELEMENT_NAME);
    }

    public String getName() {
        return getAttributeValue(NAME);
    }

    public boolean isRequired() {
        return Boolean.parseBoolean(getAttributeValue(REQUIRED));
    }
}
