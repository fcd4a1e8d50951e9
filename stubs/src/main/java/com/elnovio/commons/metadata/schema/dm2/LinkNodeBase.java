// Stand-in for the platform's entity metadata schema node LinkNodeBase (common base).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public abstract class LinkNodeBase extends FieldNodeBase {
    public static final XMLAttributeDeclaration<String> FKENTITY =
        new XMLAttributeDeclaration<>(LinkNodeBase.class, "fkentity", String.class, true);
    public static final XMLAttributeDeclaration<Boolean> NULLOK =
        new XMLAttributeDeclaration<>(LinkNodeBase.class, "nullok", Boolean.class, false);

    protected LinkNodeBase(QName name) {
        super(name);
    }

    /** The entity the link points to. */
    public String getFKEntity() {
        return getAttributeValue(FKENTITY);
    }
}
