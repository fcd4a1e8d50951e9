// Stand-in for the runtime's class-name helpers.
package gw.lang.reflect;

public class ClassUtil {
    public static String getNameNoPackage(Class<?> cls) {
        String name = cls.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
