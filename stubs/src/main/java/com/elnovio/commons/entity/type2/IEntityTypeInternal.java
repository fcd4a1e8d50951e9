// Stand-in for the platform's internal view of an entity type: its metadata.
package com.elnovio.commons.entity.type2;

import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import gw.entity.IEntityType;

public interface IEntityTypeInternal extends IEntityType {
    /** The entity with its extensions merged in. */
    EntityNodeBase getMetadataNode();
}
