// Stand-in for the platform's Workflow typekey: a key of the Workflow typelist.
package gw.pl.workflow.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeKeyDelegate;
import gw.entity.TypeListRef;

public class Workflow extends TypeKeyDelegate {
    public static final TypeListRef<Workflow> TYPE = new TypeListRef<>("Workflow", Workflow::new);

    public Workflow(TypeKey key) {
        super(key);
    }

    /** The key with that code, or null. */
    public static Workflow getTypeKey(String code) {
        return TYPE.get() == null ? null : TYPE.get().getTypeKey(code);
    }
}
