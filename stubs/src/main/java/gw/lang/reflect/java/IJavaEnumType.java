// Stand-in for a Java enum type.
package gw.lang.reflect.java;

import java.util.List;

public interface IJavaEnumType extends IJavaType {
    List<Object> getEnumConstants();
}
