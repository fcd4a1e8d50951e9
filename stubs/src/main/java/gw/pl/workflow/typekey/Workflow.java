// Stand-in for the platform's Workflow typekey: a key of the Workflow typelist (the Workflow entity's subtypes).
package gw.pl.workflow.typekey;

import com.elnovio.commons.typelist.SubtypeKey;
import gw.entity.TypeKey;
import gw.entity.TypeKeyDelegate;
import gw.entity.TypeListRef;

public class Workflow extends TypeKeyDelegate implements SubtypeKey {
    public static final TypeListRef<Workflow> TYPE = new TypeListRef<>("Workflow", Workflow::new);

    public Workflow(TypeKey key) {
        super(key);
    }

    /** The key with that code, or null. */
    public static Workflow getTypeKey(String code) {
        return TYPE.get() == null ? null : TYPE.get().getTypeKey(code);
    }
}
