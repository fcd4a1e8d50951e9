// Stand-in for the platform's entity-name schema node <Column>: a value a display name uses (name, bean path, sort path, sort order).
package com.elnovio.pl.system.entity.displayName;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class ColumnNode extends PLXMLNode {
    public static final XMLAttributeDeclaration<String> NAME = new XMLAttributeDeclaration<>(ColumnNode.class, "name", String.class, true);
    public static final XMLAttributeDeclaration<String> BEAN_PATH =
        new XMLAttributeDeclaration<>(ColumnNode.class, "beanPath", String.class, true);
    public static final XMLAttributeDeclaration<String> SORT_BEAN_PATH =
        new XMLAttributeDeclaration<>(ColumnNode.class, "sortBeanPath", String.class, false);
    public static final XMLAttributeDeclaration<Integer> SORT_ORDER =
        new XMLAttributeDeclaration<>(ColumnNode.class, "sortOrder", Integer.class, false);
    public static final XMLAttributeDeclaration<Boolean> DISPLAY_NAME =
        new XMLAttributeDeclaration<>(ColumnNode.class, "displayName", Boolean.class, false);

    public ColumnNode() {
        super("Column");
    }

    public String getName() {
        return getAttributeValue(NAME);
    }

    public String getBeanPath() {
        return getAttributeValue(BEAN_PATH);
    }
}
