// Stand-in for the platform's entity metadata schema node FieldNodeBase (common base).
package com.elnovio.commons.metadata.schema.dm2;

import com.elnovio.commons.metadata.internal.loader2.ExtensionAware;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public abstract class FieldNodeBase extends PLXMLNode implements IFieldNode, ExtensionAware {
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(FieldNodeBase.class, "name", String.class, true);

    private boolean _customerExtension;

    protected FieldNodeBase(QName name) {
        super(name);
    }

    public boolean isCustomerExtension() {
        return _customerExtension;
    }

    public void setCustomerExtension(boolean customerExtension) {
        _customerExtension = customerExtension;
    }

    @Override
    public String getName() {
        return getAttributeValue(NAME);
    }

    @Override
    public FileNameAndLineNumber getLocation() {
        return super.getLocation();
    }

    /** The database column name: the columnName attribute, else the field name. */
    public String getColumnName() {
        String columnName = getAttributeValue("columnName");
        return columnName != null ? columnName : getName();
    }

    /** True for fields stored in a column of the entity's own table. */
    public boolean isColumnInDb() {
        return this instanceof ColumnNode || this instanceof TypekeyNode || this instanceof ForeignKeyNode
            || this instanceof EdgeForeignKeyNode;
    }
}
