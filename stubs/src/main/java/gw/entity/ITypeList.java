// Stand-in for a typelist type: its type keys.
package gw.entity;

import gw.lang.reflect.IType;

import java.util.List;

public interface ITypeList<T extends TypeKey> extends IType {
    List<T> getTypeKeys(boolean includeRetired);

    /** The key with that code, or null. */
    T getTypeKey(String code);
}
