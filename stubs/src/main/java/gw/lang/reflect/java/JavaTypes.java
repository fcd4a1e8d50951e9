// Stand-in for the common Java types of the type system.
package gw.lang.reflect.java;

import gw.internal.gosu.parser.JavaType;
import gw.lang.reflect.gs.IGosuObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Each accessor builds its type by passing the matching Java class, boxed or primitive as named,
 * to JavaType.get.
 */
public class JavaTypes {
    public static IJavaType getSystemType(Class<?> cls) {
        return JavaType.get(cls);
    }

    public static IJavaType OBJECT() {
        return JavaType.get(Object.class);
    }

    public static IJavaType STRING() {
        return JavaType.get(String.class);
    }

    public static IJavaType BOOLEAN() {
        return JavaType.get(Boolean.class);
    }

    public static IJavaType pBOOLEAN() {
        return JavaType.get(boolean.class);
    }

    public static IJavaType pVOID() {
        return JavaType.get(void.class);
    }

    public static IJavaType INTEGER() {
        return JavaType.get(Integer.class);
    }

    public static IJavaType BIG_DECIMAL() {
        return JavaType.get(BigDecimal.class);
    }

    public static IJavaType BIG_INTEGER() {
        return JavaType.get(BigInteger.class);
    }

    public static IJavaType DATE() {
        return JavaType.get(Date.class);
    }

    public static IJavaType ENUM() {
        return JavaType.get(Enum.class);
    }

    public static IJavaType THROWABLE() {
        return JavaType.get(Throwable.class);
    }

    public static IJavaType IGOSU_OBJECT() {
        return JavaType.get(IGosuObject.class);
    }
}
