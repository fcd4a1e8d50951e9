// Stand-in for the platform's subtype key: a type key that names a subtype of an entity.
package com.elnovio.commons.typelist;

import gw.entity.TypeKey;

public interface SubtypeKey extends TypeKey {
    /** The typelist of an entity's subtypes: the typelist named after its root entity. */
    static gw.entity.ITypeList<?> getSubtypeTypeListForType(gw.entity.IEntityType entityType) {
        return SubtypeKeyUtil.getSubtypeTypeList(entityType);
    }
}
