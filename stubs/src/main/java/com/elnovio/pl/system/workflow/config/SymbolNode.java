// Stand-in for the platform's workflow schema node <Symbol>: a context symbol with name, type name and value expression.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;

public class SymbolNode extends WorkflowConfigNode {
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(SymbolNode.class, "name", String.class, true);
    public static final XMLAttributeDeclaration<String> TYPE =
        new XMLAttributeDeclaration<>(SymbolNode.class, "type", String.class, true);
    public static final XMLAttributeDeclaration<String> VALUE =
        new XMLAttributeDeclaration<>(SymbolNode.class, "value", String.class, false);

    public SymbolNode() {
        super("Symbol");
    }

    public String getName() {
        return getAttributeValue(NAME);
    }

    public void setName(String name) {
        setAttributeValue(NAME, name);
    }

    public String getStringType() {
        return getAttributeValue(TYPE);
    }

    public void setType(String type) {
        setAttributeValue(TYPE, type);
    }

    public String getStringValue() {
        return getAttributeValue(VALUE);
    }

    public void setValue(String value) {
        setAttributeValue(VALUE, value);
    }
}
