// Stand-in for the platform's entity path resolver: follows a dotted path of link fields from an entity.
package com.elnovio.commons.metadata.schema.dm2;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;

public final class EntityPath {
    private EntityPath() {
    }

    /**
     * The field the last step of {@code path} names, starting at {@code entity} and following link fields
     * (foreign keys, one-to-ones) and arrays through their target entities; null when a step is unknown.
     */
    public static FieldNodeBase getPathLeafOrAssociativeArrayNode(EntityNodeBase entity, String path) {
        if (entity == null || path == null || path.isEmpty()) {
            return null;
        }
        String[] steps = path.split("\\.");
        EntityNodeBase current = entity;
        FieldNodeBase field = null;
        for (int i = 0; i < steps.length; i++) {
            if (current == null) {
                return null;
            }
            field = findField(current, steps[i]);
            if (field == null) {
                return null;
            }
            if (i < steps.length - 1) {
                String target = field instanceof LinkNodeBase ? ((LinkNodeBase) field).getFKEntity()
                    : field instanceof ArrayNode ? ((ArrayNode) field).getArrayEntity() : null;
                if (field instanceof ArrayNode) {
                    // an array ends the path (associative access)
                    return field;
                }
                current = target == null ? null : MetadataLoader.getInstance().getEntity(target);
            }
        }
        return field;
    }

    private static FieldNodeBase findField(EntityNodeBase entity, String name) {
        java.util.Set<EntityNodeBase> seen = new java.util.HashSet<>();
        for (EntityNodeBase e = entity; e != null && seen.add(e); e = e.getSuperEntity()) {
            FieldNodeBase field = e.getField(name);
            if (field != null) {
                return field;
            }
            for (DelegateNode delegate : e.getDeclaredDelegates()) {
                field = delegate.getField(name);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }
}
