// Stand-in for the platform's typelist metadata schema node TypelistNode (<typelist> element).
package com.elnovio.commons.metadata.schema.typelists2;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import javax.xml.namespace.QName;

public class TypelistNode extends TypelistNodeBase {
    public static final QName ELEMENT_NAME = new QName("typelist");
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(TypelistNode.class, "desc", String.class, false);
    public static final XMLAttributeDeclaration<String> TABLE_NAME =
        new XMLAttributeDeclaration<>(TypelistNode.class, "tableName", String.class, false);
    public static final XMLAttributeDeclaration<String> SUBPACKAGE =
        new XMLAttributeDeclaration<>(TypelistNode.class, "subpackage", String.class, false);
    public static final XMLAttributeDeclaration<Boolean> PLATFORM =
        new XMLAttributeDeclaration<>(TypelistNode.class, "platform", Boolean.class, false);
    public static final XMLChildListDeclaration<TypefilterNode> TYPEFILTERS =
        new XMLChildListDeclaration<>(TypelistNode.class, "typefilter", TypefilterNode.class);

    public TypelistNode() {
        super(ELEMENT_NAME);
    }

    public String getDesc() {
        return getAttributeValue(DESC);
    }

    public void setDesc(String desc) {
        setAttributeValue(DESC, desc);
    }

    public String getTableName() {
        return getAttributeValue(TABLE_NAME);
    }

    public String getSubpackage() {
        return getAttributeValue(SUBPACKAGE);
    }

    public boolean isPlatform() {
        return Boolean.parseBoolean(getAttributeValue(PLATFORM));
    }

    @Override
    public TypelistNode clone() {
        return (TypelistNode) super.clone();
    }
}
