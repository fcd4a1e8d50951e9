// Stand-in for a Java class type of the type system.
package gw.lang.reflect.java;

import gw.lang.reflect.IType;

public interface IJavaType extends IType {
    Class<?> getIntrinsicClass();
}
