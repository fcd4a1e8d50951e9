// Stand-in for the platform's static typekey property of a typelist type: one per typecode
// (TC_<CODE>), whose value is the type key.
package com.elnovio.commons.entity.type2;

import com.elnovio.commons.typelist.TypeKeyImpl;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;

import java.util.Locale;

public class TypeKeyStaticProperty implements IPropertyInfo {
    public static final String PREFIX = "TC_";

    private final IType _owner;
    private final TypeKeyImpl _key;

    public TypeKeyStaticProperty(IType owner, TypeKeyImpl key) {
        _owner = owner;
        _key = key;
    }

    @Override
    public String getName() {
        return PREFIX + _key.getCode().toUpperCase(Locale.ROOT);
    }

    @Override
    public String getDescription() {
        return _key.getDescription();
    }

    @Override
    public IType getOwnersType() {
        return _owner;
    }

    @Override
    public IType getFeatureType() {
        return _owner;
    }

    @Override
    public IPropertyAccessor getAccessor() {
        return new IPropertyAccessor() {
            public Object getValue(Object ctx) {
                return _key;
            }

            public void setValue(Object ctx, Object value) {
                throw new UnsupportedOperationException(getName() + " is read-only");
            }
        };
    }

    @Override
    public boolean isReadable() {
        return true;
    }

    @Override
    public boolean isWritable() {
        return false;
    }

    @Override
    public boolean isStatic() {
        return true;
    }

    @Override
    public boolean isDeprecated() {
        return _key.isRetired();
    }
}
