// Stand-in for the platform's HolidayTagCode typekey: a key of the HolidayTagCode typelist.
package gw.pl.calendar.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeKeyDelegate;
import gw.entity.TypeListRef;

public class HolidayTagCode extends TypeKeyDelegate {
    public static final TypeListRef<HolidayTagCode> TYPE = new TypeListRef<>("HolidayTagCode", HolidayTagCode::new);

    public HolidayTagCode(TypeKey key) {
        super(key);
    }

    /** The key with that code, or null. */
    public static HolidayTagCode getTypeKey(String code) {
        return TYPE.get() == null ? null : TYPE.get().getTypeKey(code);
    }
}
