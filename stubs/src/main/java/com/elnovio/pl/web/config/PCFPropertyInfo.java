// Stand-in for the platform's property of a PCF type (a variable or required value of the element).
package com.elnovio.pl.web.config;

import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;

import java.util.Map;

public class PCFPropertyInfo implements IPropertyInfo {
    private final IType _owner;
    private final String _name;
    private final IType _type;

    public PCFPropertyInfo(IType owner, String name, IType type) {
        _owner = owner;
        _name = name;
        _type = type;
    }

    public String getName() {
        return _name;
    }

    public IType getOwnersType() {
        return _owner;
    }

    public IType getFeatureType() {
        return _type;
    }

    /** Values live in a map (name to value) that stands for the element instance. */
    public IPropertyAccessor getAccessor() {
        return new IPropertyAccessor() {
            public Object getValue(Object ctx) {
                return ((Map<?, ?>) ctx).get(_name);
            }

            @SuppressWarnings("unchecked")
            public void setValue(Object ctx, Object value) {
                ((Map<Object, Object>) ctx).put(_name, value);
            }
        };
    }

    public boolean isReadable() {
        return true;
    }

    public boolean isWritable() {
        return true;
    }
}
