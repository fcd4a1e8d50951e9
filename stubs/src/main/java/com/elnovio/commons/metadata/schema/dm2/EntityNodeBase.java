// Stand-in for the platform's entity metadata schema node EntityNodeBase (common base).
package com.elnovio.commons.metadata.schema.dm2;

import com.elnovio.commons.metadata.internal.loader2.ExtensionAwareNode;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.validator.MetadataValidatorRegistry;
import gw.xml.parser2.XMLChildListDeclaration;
import java.util.ArrayList;
import java.util.List;
import javax.xml.namespace.QName;

public abstract class EntityNodeBase extends ExtensionAwareNode {
    public static final XMLChildListDeclaration<ImplementsEntityNode> IMPLEMENTS_ENTITIES =
        new XMLChildListDeclaration<>(EntityNodeBase.class, "implementsEntity", ImplementsEntityNode.class);
    public static final XMLChildListDeclaration<ColumnNode> COLUMNS =
        new XMLChildListDeclaration<>(EntityNodeBase.class, "column", ColumnNode.class);
    public static final XMLChildListDeclaration<TypekeyNode> TYPEKEYS =
        new XMLChildListDeclaration<>(EntityNodeBase.class, "typekey", TypekeyNode.class);
    public static final XMLChildListDeclaration<ForeignKeyNode> FOREIGN_KEYS =
        new XMLChildListDeclaration<>(EntityNodeBase.class, "foreignkey", ForeignKeyNode.class);
    public static final XMLChildListDeclaration<EdgeForeignKeyNode> EDGE_FOREIGN_KEYS =
        new XMLChildListDeclaration<>(EntityNodeBase.class, "edgeForeignKey", EdgeForeignKeyNode.class);
    public static final XMLChildListDeclaration<OneToOneNode> ONETOONES =
        new XMLChildListDeclaration<>(EntityNodeBase.class, "onetoone", OneToOneNode.class);
    public static final XMLChildListDeclaration<ArrayNode> ARRAYS =
        new XMLChildListDeclaration<>(EntityNodeBase.class, "array", ArrayNode.class);
    public static final XMLChildListDeclaration<MonetaryAmountNode> MONETARY_AMOUNTS =
        new XMLChildListDeclaration<>(EntityNodeBase.class, "monetaryamount", MonetaryAmountNode.class);
    public static final XMLChildListDeclaration<EventNode> EVENTS =
        new XMLChildListDeclaration<>(EntityNodeBase.class, "events", EventNode.class);
    public static final XMLChildListDeclaration<IndexNode> INDEXES =
        new XMLChildListDeclaration<>(EntityNodeBase.class, "index", IndexNode.class);
    public static final XMLChildListDeclaration<TagNode> TAGS =
        new XMLChildListDeclaration<>(EntityNodeBase.class, "tag", TagNode.class);

    protected EntityNodeBase(QName name) {
        super(name);
    }

    @Override
    protected void runValidators() {
        MetadataValidatorRegistry.getInstance().validateEntity(this);
    }

    @Override
    public EntityNodeBase clone() {
        return (EntityNodeBase) super.clone();
    }

    /** The entity's name as written in the file. */
    public String getEntityName() {
        return getAttributeValue("entity");
    }

    /** The element name a new node of this kind is written with. */
    public abstract String getDefaultElementName();

    /** The entity this one extends (a subtype's or a view entity's supertype), or null; null too where its supertypes form a cycle. */
    public EntityNodeBase getSuperEntity() {
        return MetadataLoader.getInstance().getSuperEntity(this);
    }

    /** The delegates named by this entity's implementsEntity children (those the loader knows). */
    public List<DelegateNode> getDeclaredDelegates() {
        List<DelegateNode> delegates = new ArrayList<>();
        for (ImplementsEntityNode node : getChildList(IMPLEMENTS_ENTITIES)) {
            EntityNodeBase entity = MetadataLoader.getInstance().getEntity(node.getName());
            if (entity instanceof DelegateNode) {
                delegates.add((DelegateNode) entity);
            }
        }
        return delegates;
    }

    public boolean isFinal() {
        return Boolean.parseBoolean(getAttributeValue("final"));
    }

    public boolean isExtendable() {
        String value = getAttributeValue("extendable");
        return value == null || Boolean.parseBoolean(value);
    }

    /** Every field child (columns, typekeys, links, arrays ...) in document order. */
    public List<FieldNodeBase> getFields() {
        return getChildList(FieldNodeBase.class);
    }

    public FieldNodeBase getField(String name) {
        for (FieldNodeBase field : getFields()) {
            if (name != null && name.equalsIgnoreCase(field.getName())) {
                return field;
            }
        }
        return null;
    }

    /** Called by the parser when the element is complete; drops stale validation results. */
    public void parseNodeEnded() {
        invalidate();
    }
}
