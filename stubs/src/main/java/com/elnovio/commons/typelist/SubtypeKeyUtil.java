// Stand-in for the platform's subtype key helpers: an entity's subtype typelist is the typelist named after
// the root of its supertype chain, and its key is the typecode named after the entity.
package com.elnovio.commons.typelist;

import com.elnovio.commons.entity.type.EntityUtil;
import gw.entity.IEntityType;
import gw.entity.ITypeList;
import gw.entity.TypeKey;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

public final class SubtypeKeyUtil {
    private SubtypeKeyUtil() {
    }

    public static ITypeList<?> getSubtypeTypeList(IEntityType entityType) {
        if (entityType == null) {
            return null;
        }
        IType root = entityType;
        while (root.getSupertype() instanceof IEntityType) {
            root = root.getSupertype();
        }
        IType type = TypeSystem.getByFullNameIfValid(EntityUtil.getTypelistTypeName(root.getRelativeName()));
        return type instanceof ITypeList ? (ITypeList<?>) type : null;
    }

    /** The key of the entity in its subtype typelist, or null when there is none. */
    public static SubtypeKey getSubtypeKeyForSubType(IEntityType entityType) {
        ITypeList<?> typelist = getSubtypeTypeList(entityType);
        TypeKey key = typelist == null ? null : typelist.getTypeKey(entityType.getRelativeName());
        return key instanceof SubtypeKey ? (SubtypeKey) key : null;
    }
}
