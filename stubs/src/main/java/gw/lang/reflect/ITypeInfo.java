// Stand-in for the features of a type.
package gw.lang.reflect;

import java.util.List;

public interface ITypeInfo extends IFeatureInfo {
    List<? extends IPropertyInfo> getProperties();

    IPropertyInfo getProperty(CharSequence propName);

    List<? extends IMethodInfo> getMethods();

    List<IAnnotationInfo> getAnnotationsOfType(IType type);

    boolean hasAnnotation(IType type);
}
