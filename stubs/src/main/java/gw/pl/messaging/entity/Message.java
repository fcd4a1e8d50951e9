// Stand-in for the platform's Message entity: its type and the properties the plug-in reads.
package gw.pl.messaging.entity;

import gw.entity.EntityRefs;
import gw.entity.IEntityType;
import gw.lang.reflect.IPropertyInfo;
import gw.util.concurrent.LockingLazyVar;

public interface Message {
    LockingLazyVar<IEntityType> TYPE = EntityRefs.type("entity.Message");
    LockingLazyVar<IPropertyInfo> EVENTNAME_PROP = EntityRefs.property(TYPE, "EventName");
}
