// Stand-in for the platform's Activity entity: its type and the properties the plug-in reads.
package gw.pl.activity.entity;

import gw.entity.EntityRefs;
import gw.entity.IEntityType;
import gw.lang.reflect.IPropertyInfo;
import gw.util.concurrent.LockingLazyVar;

public interface Activity {
    LockingLazyVar<IEntityType> TYPE = EntityRefs.type("entity.Activity");
    LockingLazyVar<IPropertyInfo> LOGICALNAME_PROP = EntityRefs.property(TYPE, "LogicalName");
}
