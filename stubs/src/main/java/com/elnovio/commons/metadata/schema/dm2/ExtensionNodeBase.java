// Stand-in for the platform's entity metadata schema node ExtensionNodeBase (common base).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public abstract class ExtensionNodeBase extends EntityNodeBase {
    public static final XMLAttributeDeclaration<String> ENTITY_NAME =
        new XMLAttributeDeclaration<>(ExtensionNodeBase.class, "entityName", String.class, false);

    protected ExtensionNodeBase(QName name) {
        super(name);
    }

    /** The name of the entity this file extends. */
    @Override
    public String getEntityName() {
        return getAttributeValue(ENTITY_NAME);
    }
}
