// Stand-in for the platform's typelist metadata schema node TypelistExtensionNodeBase (common base).
package com.elnovio.commons.metadata.schema.typelists2;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import javax.xml.namespace.QName;

public abstract class TypelistExtensionNodeBase extends TypelistNodeBase {
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(TypelistExtensionNodeBase.class, "desc", String.class, false);
    public static final XMLChildListDeclaration<TypefilterNode> TYPEFILTERS =
        new XMLChildListDeclaration<>(TypelistExtensionNodeBase.class, "typefilter", TypefilterNode.class);

    protected TypelistExtensionNodeBase(QName name) {
        super(name);
    }

    public String getDesc() {
        return getAttributeValue(DESC);
    }
}
