// Stand-in for a Java enum type.
package gw.lang.reflect.java;

public interface IJavaEnumType extends IJavaType {
}
