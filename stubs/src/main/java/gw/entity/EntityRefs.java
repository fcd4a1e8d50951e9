// Lazy references the platform's entity interfaces hand out: an entity type by name and a property
// of it, looked up in the type system on first use.
package gw.entity;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.util.concurrent.LockingLazyVar;

public class EntityRefs {
    public static LockingLazyVar<IEntityType> type(final String fullName) {
        return new LockingLazyVar<IEntityType>() {
            protected IEntityType init() {
                IType type = TypeSystem.getByFullNameIfValid(fullName);
                if (!(type instanceof IEntityType)) {
                    throw new IllegalStateException("Entity type not found: " + fullName);
                }
                return (IEntityType) type;
            }
        };
    }

    public static LockingLazyVar<IPropertyInfo> property(final LockingLazyVar<IEntityType> type, final String propertyName) {
        return new LockingLazyVar<IPropertyInfo>() {
            protected IPropertyInfo init() {
                IPropertyInfo pi = type.get().getTypeInfo().getProperty(propertyName);
                if (pi == null) {
                    throw new IllegalStateException("No property " + propertyName + " on " + type.get().getName());
                }
                return pi;
            }
        };
    }
}
