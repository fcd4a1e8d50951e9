// Stand-in for the platform's WorkflowTriggerKey typekey: a key of the WorkflowTriggerKey typelist.
package gw.pl.workflow.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeKeyDelegate;
import gw.entity.TypeListRef;

public class WorkflowTriggerKey extends TypeKeyDelegate {
    public static final TypeListRef<WorkflowTriggerKey> TYPE = new TypeListRef<>("WorkflowTriggerKey", WorkflowTriggerKey::new);

    public WorkflowTriggerKey(TypeKey key) {
        super(key);
    }

    /** The key with that code, or null. */
    public static WorkflowTriggerKey getTypeKey(String code) {
        return TYPE.get() == null ? null : TYPE.get().getTypeKey(code);
    }
}
