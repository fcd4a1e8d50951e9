// Stand-in for the platform's lazy holder of one typelist type (typekey.<Name>), looked up in the type system.
package com.elnovio.commons.metadata.types;

import com.elnovio.commons.entity.type.EntityUtil;
import gw.entity.ITypeList;
import gw.entity.TypeKey;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

public class TypeListIntrinsicTypeCache<T extends TypeKey> {
    private final String _typelistName;

    public TypeListIntrinsicTypeCache(String typelistName) {
        _typelistName = typelistName;
    }

    /** The typelist type, or null when the type system does not know it. */
    @SuppressWarnings("unchecked")
    public ITypeList<T> get() {
        IType type = TypeSystem.getByFullNameIfValid(EntityUtil.getTypelistTypeName(_typelistName), TypeSystem.getGlobalModule());
        return type instanceof ITypeList ? (ITypeList<T>) type : null;
    }
}
