// Plain Class-backed type of the stand-in type system: bean properties, public methods, annotations.
package gw.internal.gosu.parser;

import gw.lang.reflect.FeatureCategory;
import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IExceptionInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IPresentationInfo;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.java.IJavaEnumType;
import gw.lang.reflect.java.IJavaType;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JavaType implements IJavaType {
    private static final Map<Class<?>, JavaType> TYPES = new ConcurrentHashMap<>();

    private final Class<?> _class;
    private volatile ITypeInfo _typeInfo;

    protected JavaType(Class<?> cls) {
        _class = cls;
    }

    public static JavaType get(Class<?> cls) {
        return TYPES.computeIfAbsent(cls, c -> c.isEnum() ? new EnumType(c) : new JavaType(c));
    }

    public Class<?> getIntrinsicClass() {
        return _class;
    }

    public String getName() {
        // Nested classes keep the '$' here (java.util.Map$Entry, whose relative name becomes
        // Map$Entry), unlike the real type system, which names a nested Java type with dots
        // (java.util.Map.Entry).
        return _class.getTypeName();
    }

    public String getRelativeName() {
        String name = getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public String getNamespace() {
        return _class.getPackage() == null ? "" : _class.getPackage().getName();
    }

    public String getDisplayName() {
        return getRelativeName();
    }

    public IType getSupertype() {
        return _class.getSuperclass() == null ? null : get(_class.getSuperclass());
    }

    public ITypeInfo getTypeInfo() {
        if (_typeInfo == null) {
            _typeInfo = new TypeInfo();
        }
        return _typeInfo;
    }

    public ITypeLoader getTypeLoader() {
        return DefaultTypeLoader.instance();
    }

    public boolean isArray() {
        return _class.isArray();
    }

    public IType getComponentType() {
        return _class.isArray() ? get(_class.getComponentType()) : null;
    }

    public boolean isAssignableFrom(IType type) {
        if (type instanceof IJavaType) {
            return _class.isAssignableFrom(((IJavaType) type).getIntrinsicClass());
        }
        for (IType t = type; t != null; t = t.getSupertype()) {
            if (t.getName().equals(getName())) {
                return true;
            }
        }
        return _class == Object.class && type != null;
    }

    public boolean isParameterizedType() {
        // Fixed false in this stub: a use such as List<String> gets no type of its own, and
        // getGenericType returns the raw class type itself for any class with type parameters,
        // whereas the real type system creates parameterized Java types.
        return false;
    }

    public IType getGenericType() {
        return _class.getTypeParameters().length > 0 ? this : null;
    }

    public boolean isValid() {
        return true;
    }

    @Override
    public String toString() {
        return getName();
    }

    static class EnumType extends JavaType implements IJavaEnumType {
        EnumType(Class<?> cls) {
            super(cls);
        }
    }

    private class TypeInfo implements ITypeInfo {
        private final List<IPropertyInfo> _properties = new ArrayList<>();
        private final List<IMethodInfo> _methods = new ArrayList<>();

        TypeInfo() {
            try {
                BeanInfo info = Introspector.getBeanInfo(_class);
                for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                    if (!"class".equals(pd.getName()) && pd.getPropertyType() != null) {
                        _properties.add(new PropertyInfo(pd));
                    }
                }
            } catch (IntrospectionException e) {
                // no bean properties
            }
            for (Method m : _class.getMethods()) {
                _methods.add(new MethodInfo(m));
            }
        }

        public String getName() {
            return JavaType.this.getName();
        }

        public String getDescription() {
            return JavaType.this.getName();
        }

        public IType getOwnersType() {
            return JavaType.this;
        }

        public List<? extends IPropertyInfo> getProperties() {
            return _properties;
        }

        public IPropertyInfo getProperty(CharSequence propName) {
            String name = propName.toString();
            for (IPropertyInfo pi : _properties) {
                if (pi.getName().equals(name)) {
                    return pi;
                }
            }
            for (IPropertyInfo pi : _properties) {
                if (pi.getName().equalsIgnoreCase(name)) {
                    return pi;
                }
            }
            return null;
        }

        public List<? extends IMethodInfo> getMethods() {
            return _methods;
        }

        public List<IAnnotationInfo> getAnnotationsOfType(IType type) {
            List<IAnnotationInfo> result = new ArrayList<>();
            for (Annotation a : _class.getAnnotations()) {
                if (a.annotationType().getName().equals(type.getName())) {
                    result.add(new AnnotationInfo(a));
                }
            }
            return result;
        }

        public boolean hasAnnotation(IType type) {
            return !getAnnotationsOfType(type).isEmpty();
        }
    }

    private class PropertyInfo implements IPropertyInfo, IPropertyAccessor, IPresentationInfo {
        private final PropertyDescriptor _pd;

        PropertyInfo(PropertyDescriptor pd) {
            _pd = pd;
        }

        public String getName() {
            return _pd.getName();
        }

        public String getDescription() {
            return _pd.getShortDescription();
        }

        public IType getOwnersType() {
            return JavaType.this;
        }

        public IType getFeatureType() {
            return get(_pd.getPropertyType());
        }

        public IPropertyAccessor getAccessor() {
            return this;
        }

        public IPresentationInfo getPresentationInfo() {
            return this;
        }

        public boolean isReadable() {
            return _pd.getReadMethod() != null;
        }

        public boolean isWritable() {
            return _pd.getWriteMethod() != null;
        }

        public boolean isStatic() {
            return false;
        }

        public boolean isPublic() {
            return true;
        }

        public boolean isHidden() {
            return _pd.isHidden();
        }

        public boolean isScriptable() {
            return true;
        }

        public boolean isDeprecated() {
            Method m = _pd.getReadMethod() != null ? _pd.getReadMethod() : _pd.getWriteMethod();
            return m != null && m.isAnnotationPresent(Deprecated.class);
        }

        public Object getValue(Object ctx) {
            return invoke(_pd.getReadMethod(), ctx);
        }

        public void setValue(Object ctx, Object value) {
            invoke(_pd.getWriteMethod(), ctx, value);
        }

        public FeatureCategory getCategory() {
            return FeatureCategory.GENERAL;
        }

        public String getDefaultValue() {
            return null;
        }

        public boolean isPresentable() {
            return !_pd.isHidden() && isReadable();
        }

        public boolean isPrimary() {
            return _pd.isPreferred();
        }

        public boolean isRequired() {
            return false;
        }

        public boolean isMultiLine() {
            return false;
        }

        public String getCharacterMask() {
            return null;
        }
    }

    private static Object invoke(Method m, Object ctx, Object... args) {
        if (m == null) {
            throw new UnsupportedOperationException("No accessor");
        }
        try {
            return m.invoke(ctx, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        }
    }

    private class MethodInfo implements IMethodInfo {
        private final Method _method;

        MethodInfo(Method method) {
            _method = method;
        }

        public String getName() {
            return _method.getName();
        }

        public String getDescription() {
            return _method.toGenericString();
        }

        public IType getOwnersType() {
            return JavaType.this;
        }

        public IType getReturnType() {
            return get(_method.getReturnType());
        }

        public List<IExceptionInfo> getExceptions() {
            List<IExceptionInfo> result = new ArrayList<>();
            for (Class<?> ex : _method.getExceptionTypes()) {
                result.add(() -> get(ex));
            }
            return result;
        }

        public IParameterInfo[] getParameters() {
            Class<?>[] types = _method.getParameterTypes();
            IParameterInfo[] result = new IParameterInfo[types.length];
            for (int i = 0; i < types.length; i++) {
                final int index = i;
                result[i] = new IParameterInfo() {
                    public IType getFeatureType() {
                        return get(types[index]);
                    }

                    public String getName() {
                        return "p" + index;
                    }

                    public String getDescription() {
                        return types[index].getName();
                    }

                    public IType getOwnersType() {
                        return JavaType.this;
                    }
                };
            }
            return result;
        }
    }

    private static class AnnotationInfo implements IAnnotationInfo {
        private final Annotation _annotation;

        AnnotationInfo(Annotation annotation) {
            _annotation = annotation;
        }

        public String getDescription() {
            for (String name : new String[]{"value", "description"}) {
                try {
                    Object value = _annotation.annotationType().getMethod(name).invoke(_annotation);
                    return value == null ? null : value.toString();
                } catch (ReflectiveOperationException e) {
                    // try the next member
                }
            }
            return null;
        }

        public Object getInstance() {
            return _annotation;
        }
    }

}
