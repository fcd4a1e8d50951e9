// Stand-in for the platform's entity metadata schema node TableBaseNode (common base).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public abstract class TableBaseNode extends EntityNodeBase {
    public static final XMLAttributeDeclaration<String> ENTITY =
        new XMLAttributeDeclaration<>(TableBaseNode.class, "entity", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(TableBaseNode.class, "desc", String.class, false);
    public static final XMLAttributeDeclaration<Boolean> EXPORTABLE =
        new XMLAttributeDeclaration<>(TableBaseNode.class, "exportable", Boolean.class, false);
    public static final XMLAttributeDeclaration<Boolean> EXTENDABLE =
        new XMLAttributeDeclaration<>(TableBaseNode.class, "extendable", Boolean.class, false);
    public static final XMLAttributeDeclaration<Boolean> FINAL =
        new XMLAttributeDeclaration<>(TableBaseNode.class, "final", Boolean.class, false);

    protected TableBaseNode(QName name) {
        super(name);
    }

    @Override
    public String getEntityName() {
        return getAttributeValue(ENTITY);
    }
}
