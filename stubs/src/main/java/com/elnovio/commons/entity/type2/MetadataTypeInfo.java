// Stand-in helper of the platform's metadata types: the features of an entity or typelist type (its
// properties and methods, looked up by name ignoring case); empty, those of the file, web service and
// script class types.
package com.elnovio.commons.entity.type2;

import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;

import java.util.Collections;
import java.util.List;

public class MetadataTypeInfo implements ITypeInfo {
    private final IType _owner;
    private final List<? extends IPropertyInfo> _properties;
    private final List<? extends IMethodInfo> _methods;

    public MetadataTypeInfo(IType owner, List<? extends IPropertyInfo> properties, List<? extends IMethodInfo> methods) {
        _owner = owner;
        _properties = Collections.unmodifiableList(properties);
        _methods = Collections.unmodifiableList(methods);
    }

    @Override
    public String getName() {
        return _owner.getName();
    }

    @Override
    public IType getOwnersType() {
        return _owner;
    }

    @Override
    public List<? extends IPropertyInfo> getProperties() {
        return _properties;
    }

    @Override
    public IPropertyInfo getProperty(CharSequence propName) {
        for (IPropertyInfo p : _properties) {
            if (propName != null && p.getName().equalsIgnoreCase(propName.toString())) {
                return p;
            }
        }
        return null;
    }

    @Override
    public List<? extends IMethodInfo> getMethods() {
        return _methods;
    }

    /** Metadata types carry no annotations. */
    @Override
    public List<IAnnotationInfo> getAnnotationsOfType(IType type) {
        return Collections.emptyList();
    }

    @Override
    public boolean hasAnnotation(IType type) {
        return false;
    }
}
