// Stand-in for the platform's entity property: one field (column, typekey, link, array ...) of an entity
// type, typed by what the field refers to.
package com.elnovio.commons.entity.type2;

import com.elnovio.commons.entity.type.EntityUtil;
import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.datatype2.def.DataTypeDefLoader;
import com.elnovio.commons.metadata.datatype2.def.DataTypeDefNode;
import com.elnovio.commons.metadata.schema.dm2.ArrayNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnParamNode;
import com.elnovio.commons.metadata.schema.dm2.FieldNodeBase;
import com.elnovio.commons.metadata.schema.dm2.IFieldNode;
import com.elnovio.commons.metadata.schema.dm2.LinkNodeBase;
import com.elnovio.commons.metadata.schema.dm2.TypekeyNode;
import com.elnovio.pl.system.internal.InternalMethods;
import gw.datatype.IDataType;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.JavaTypes;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntityPropertyInfo implements InternalMethods.IEntityPropertyInfoInternal {
    private final IType _owner;
    private final FieldNodeBase _field;

    public EntityPropertyInfo(IType owner, FieldNodeBase field) {
        _owner = owner;
        _field = field;
    }

    @Override
    public IFieldNode getFieldNode() {
        return _field;
    }

    @Override
    public String getName() {
        return _field.getName();
    }

    @Override
    public String getDescription() {
        String desc = _field.getAttributeValue("desc");
        return desc != null ? desc : getName();
    }

    @Override
    public IType getOwnersType() {
        return _owner;
    }

    /** Typekeys: the typelist type; links and arrays: the target entity type; columns: the data type's value type. */
    @Override
    public IType getFeatureType() {
        IType type = null;
        if (_field instanceof TypekeyNode) {
            type = TypeSystem.getByFullNameIfValid(EntityUtil.getTypelistTypeName(((TypekeyNode) _field).getTypelist()));
        } else if (_field instanceof LinkNodeBase) {
            type = TypeSystem.getByFullNameIfValid(EntityUtil.getEntityTypeName(((LinkNodeBase) _field).getFKEntity()));
        } else if (_field instanceof ArrayNode) {
            type = TypeSystem.getByFullNameIfValid(EntityUtil.getEntityTypeName(((ArrayNode) _field).getArrayEntity()));
        } else if (_field instanceof ColumnNode) {
            DataTypeDefNode def = DataTypeDefLoader.getInstance().getDataTypeDef(((ColumnNode) _field).getType());
            String valueType = def == null ? null : def.getAttributeValue(DataTypeDefNode.VALUE_TYPE);
            type = valueType == null ? null : TypeSystem.getByFullNameIfValid(valueType);
        }
        return type != null ? type : JavaTypes.OBJECT();
    }

    /** A column's data type, with the column's parameters (null for other fields or an unknown data type). */
    @Override
    public IDataType getDataType() {
        if (!(_field instanceof ColumnNode) || ((ColumnNode) _field).getType() == null) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (ColumnParamNode param : _field.getChildList(ColumnParamNode.class)) {
            if (param.getName() != null) {
                params.put(param.getName(), param.getValue());
            }
        }
        try {
            return MetadataDependencies.getDataTypeFactory().getDataType(((ColumnNode) _field).getType(), params);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Values are read from and written to a map of field values (entity instances do not exist here). */
    @Override
    public IPropertyAccessor getAccessor() {
        return new IPropertyAccessor() {
            @SuppressWarnings("unchecked")
            public Object getValue(Object ctx) {
                if (ctx instanceof Map) {
                    return ((Map<String, Object>) ctx).get(getName());
                }
                throw new UnsupportedOperationException("No entity instance to read " + getName() + " from");
            }

            @SuppressWarnings("unchecked")
            public void setValue(Object ctx, Object value) {
                if (!(ctx instanceof Map)) {
                    throw new UnsupportedOperationException("No entity instance to write " + getName() + " to");
                }
                ((Map<String, Object>) ctx).put(getName(), value);
            }
        };
    }

    @Override
    public boolean isReadable() {
        return true;
    }

    @Override
    public boolean isWritable() {
        return !(_field instanceof ArrayNode);
    }
}
