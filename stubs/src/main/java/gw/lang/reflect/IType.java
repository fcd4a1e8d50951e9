// Stand-in for a type of the script runtime's type system.
package gw.lang.reflect;

public interface IType {
    String getName();

    IType getSupertype();

    ITypeInfo getTypeInfo();

    ITypeLoader getTypeLoader();

    default String getRelativeName() {
        String name = getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    default String getNamespace() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(0, dot);
    }

    default String getDisplayName() {
        return getRelativeName();
    }

    default boolean isArray() {
        return false;
    }

    default IType getComponentType() {
        return null;
    }

    /** True when the given type is this type or has it among its supertypes. */
    default boolean isAssignableFrom(IType type) {
        for (IType t = type; t != null; t = t.getSupertype()) {
            if (t.getName().equals(getName())) {
                return true;
            }
        }
        return false;
    }

    default boolean isParameterizedType() {
        return false;
    }

    default IType getGenericType() {
        return null;
    }

    default boolean isValid() {
        return true;
    }
}
