// Stand-in for the platform's entity-name schema root <Entity name="...">: the columns and the display names of one entity (a config/displaynames/<Entity>.en file); its columns are the symbols its display name expressions see.
package com.elnovio.pl.system.entity.displayName;

import gw.lang.GosuShop;
import gw.lang.parser.ISymbol;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.xml.IXMLNodeFormat;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EntityNode extends PLXMLNode {
    public static final String ENTITY_PACKAGE = "entity.";

    public static final XMLAttributeDeclaration<String> NAME = new XMLAttributeDeclaration<>(EntityNode.class, "name", String.class, true);
    public static final XMLChildElementDeclaration<ColumnsNode> COLUMNS =
        new XMLChildElementDeclaration<>(EntityNode.class, "Columns", ColumnsNode.class);
    public static final XMLChildListDeclaration<DisplayNameNode> DISPLAY_NAMES =
        new XMLChildListDeclaration<>(EntityNode.class, "DisplayName", DisplayNameNode.class, 1, -1);

    public EntityNode() {
        super("Entity");
    }

    public String getName() {
        return getAttributeValue(NAME);
    }

    /** The columns node, made when the file has none. */
    public ColumnsNode getColumns() {
        ColumnsNode columns = getChildElement(COLUMNS);
        if (columns == null) {
            columns = new ColumnsNode();
            setChildElement(COLUMNS, columns);
        }
        return columns;
    }

    public List<ColumnNode> getColumnList() {
        ColumnsNode columns = getChildElement(COLUMNS);
        return columns == null ? new ArrayList<>() : columns.getChildList(ColumnsNode.COLUMNS);
    }

    public List<DisplayNameNode> getDisplayNames() {
        return getChildList(DISPLAY_NAMES);
    }

    /** The entity's type, or null when the type system doesn't know it. */
    public IType getEntityType() {
        return getName() == null ? null : TypeSystem.getByFullNameIfValid(ENTITY_PACKAGE + getName());
    }

    /** One symbol per column, typed by following its bean path from the entity (Object when the path doesn't resolve). */
    public List<ISymbol> getSymbols() {
        List<ISymbol> symbols = new ArrayList<>();
        IType entityType = getEntityType();
        for (ColumnNode column : getColumnList()) {
            if (column.getName() == null) {
                continue;
            }
            IType type = resolvePath(entityType, column.getBeanPath());
            if (type == null) {
                type = TypeSystem.getByFullNameIfValid("java.lang.Object");
            }
            symbols.add(GosuShop.createSymbol(column.getName(), type, null));
        }
        return symbols;
    }

    /**
     * The type at the end of a dotted property path, or null when a step is unknown. The path may start with the
     * type's own name (Contact.Name from Contact) when the type has no property of that name.
     */
    public static IType resolvePath(IType type, String beanPath) {
        if (type == null || beanPath == null || beanPath.trim().isEmpty()) {
            return null;
        }
        String[] parts = beanPath.trim().split("\\.");
        boolean fromName = parts.length > 1 && parts[0].equals(type.getRelativeName())
            && (type.getTypeInfo() == null || type.getTypeInfo().getProperty(parts[0]) == null);
        for (String part : Arrays.asList(parts).subList(fromName ? 1 : 0, parts.length)) {
            if (type == null || type.getTypeInfo() == null) {
                return null;
            }
            IPropertyInfo property = type.getTypeInfo().getProperty(part);
            type = property == null ? null : property.getFeatureType();
        }
        return type;
    }

    public void writeTo(File file) throws IOException {
        writeTo(file, IXMLNodeFormat.DIFF_FRIENDLY);
    }
}
