// Stand-in for the platform's Weekdays typekey: a key of the Weekdays typelist.
package gw.pl.calendar.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeKeyDelegate;
import gw.entity.TypeListRef;
import gw.util.concurrent.LockingLazyVar;

public class Weekdays extends TypeKeyDelegate {
    public static final TypeListRef<Weekdays> TYPE = new TypeListRef<>("Weekdays", Weekdays::new);

    public static final LockingLazyVar<Weekdays> TC_FRIDAY = new LockingLazyVar<Weekdays>() {
        protected Weekdays init() {
            return getTypeKey("friday");
        }
    };

    public Weekdays(TypeKey key) {
        super(key);
    }

    /** The key with that code, or null. */
    public static Weekdays getTypeKey(String code) {
        return TYPE.get() == null ? null : TYPE.get().getTypeKey(code);
    }
}
