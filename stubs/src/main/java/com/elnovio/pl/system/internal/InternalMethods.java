// Stand-in for the platform's access to the internal side of entity types and entity properties.
package com.elnovio.pl.system.internal;

import com.elnovio.commons.metadata.schema.dm2.IFieldNode;
import gw.entity.IEntityPropertyInfo;
import gw.entity.IEntityType;

public class InternalMethods {
    public interface IEntityTypeInternal extends IEntityType {
        boolean isKeyable();
    }

    public interface IEntityPropertyInfoInternal extends IEntityPropertyInfo {
        IFieldNode getFieldNode();
    }

    private InternalMethods() {
    }

    public static IEntityTypeInternal asIEntityTypeInternal(IEntityType type) {
        if (!(type instanceof IEntityTypeInternal)) {
            throw new IllegalArgumentException(type + " has no internal view");
        }
        return (IEntityTypeInternal) type;
    }

    public static IEntityPropertyInfoInternal asIEntityPropInfoInternal(IEntityPropertyInfo property) {
        if (!(property instanceof IEntityPropertyInfoInternal)) {
            throw new IllegalArgumentException(property + " has no internal view");
        }
        return (IEntityPropertyInfoInternal) property;
    }
}
