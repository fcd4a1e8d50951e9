// Stand-in for the platform's entity metadata schema node EntityExtensionNodeBase (common base).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLChildListDeclaration;
import javax.xml.namespace.QName;

public abstract class EntityExtensionNodeBase extends ExtensionNodeBase {
    public static final XMLChildListDeclaration<FieldOverrideNodeBase> ARRAY_OVERRIDES =
        new XMLChildListDeclaration<>(EntityExtensionNodeBase.class, "array-override", FieldOverrideNodeBase.class);
    public static final XMLChildListDeclaration<ColumnOverrideNode> COLUMN_OVERRIDES =
        new XMLChildListDeclaration<>(EntityExtensionNodeBase.class, "column-override", ColumnOverrideNode.class);
    public static final XMLChildListDeclaration<FieldOverrideNodeBase> EDGE_FOREIGN_KEY_OVERRIDES =
        new XMLChildListDeclaration<>(EntityExtensionNodeBase.class, "edgeForeignKey-override", FieldOverrideNodeBase.class);
    public static final XMLChildListDeclaration<ForeignKeyOverrideNode> FOREIGNKEY_OVERRIDES =
        new XMLChildListDeclaration<>(EntityExtensionNodeBase.class, "foreignkey-override", ForeignKeyOverrideNode.class);
    public static final XMLChildListDeclaration<FieldOverrideNodeBase> ONETOONE_OVERRIDES =
        new XMLChildListDeclaration<>(EntityExtensionNodeBase.class, "onetoone-override", FieldOverrideNodeBase.class);
    public static final XMLChildListDeclaration<TypekeyOverrideNode> TYPEKEY_OVERRIDES =
        new XMLChildListDeclaration<>(EntityExtensionNodeBase.class, "typekey-override", TypekeyOverrideNode.class);

    protected EntityExtensionNodeBase(QName name) {
        super(name);
    }
}
