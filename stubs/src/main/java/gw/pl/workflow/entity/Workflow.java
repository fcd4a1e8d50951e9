// Stand-in for the platform's Workflow entity: its type and the properties the plug-in reads.
package gw.pl.workflow.entity;

import gw.entity.EntityRefs;
import gw.entity.IEntityType;
import gw.lang.reflect.IPropertyInfo;
import gw.util.concurrent.LockingLazyVar;

public interface Workflow {
    LockingLazyVar<IEntityType> TYPE = EntityRefs.type("entity.Workflow");
    LockingLazyVar<IPropertyInfo> CURRENTSTEP_PROP = EntityRefs.property(TYPE, "CurrentStep");
    LockingLazyVar<IPropertyInfo> CURRENTBRANCH_PROP = EntityRefs.property(TYPE, "CurrentBranch");
}
