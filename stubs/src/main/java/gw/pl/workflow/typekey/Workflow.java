// Stand-in for the platform's Workflow typekey: a key of the Workflow typelist (the Workflow entity's subtypes).
package gw.pl.workflow.typekey;

import com.elnovio.commons.typelist.SubtypeKey;
import gw.entity.TypeKey;
import gw.entity.TypeKeyDelegate;

public class Workflow extends TypeKeyDelegate implements SubtypeKey {
    public Workflow(TypeKey key) {
        super(key);
    }
}
