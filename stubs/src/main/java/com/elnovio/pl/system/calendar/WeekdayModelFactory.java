// Stand-in for the platform's weekday model factory: the weekday model for a zone, an address, or the default one.
package com.elnovio.pl.system.calendar;

import gw.pl.contact.entity.Address;
import gw.pl.geodata.zone.entity.Zone;

public interface WeekdayModelFactory {
    WeekdayModel createForZone(Zone zone);

    WeekdayModel createForAddress(Address address);

    WeekdayModel createDefault();
}
