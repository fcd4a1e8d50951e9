// Stand-in for the platform's HolidayTagCode typekey: a key of the HolidayTagCode typelist.
package gw.pl.calendar.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeKeyDelegate;

public class HolidayTagCode extends TypeKeyDelegate {
    public HolidayTagCode(TypeKey key) {
        super(key);
    }
}
