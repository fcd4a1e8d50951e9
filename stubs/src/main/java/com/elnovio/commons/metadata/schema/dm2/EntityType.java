// Stand-in for the platform's kind of entity declaration.
package com.elnovio.commons.metadata.schema.dm2;

public enum EntityType {
    entity, subtype, viewEntity, nonPersistentEntity, delegate
}
