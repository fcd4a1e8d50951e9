// Stand-in for the platform's holiday model factory: the holiday model for a zone, an address or a holiday tag.
package com.elnovio.pl.system.calendar;

import gw.pl.calendar.typekey.HolidayTagCode;
import gw.pl.contact.entity.Address;
import gw.pl.geodata.zone.entity.Zone;

public interface HolidayModelFactory {
    HolidayModel createForZone(Zone zone);

    HolidayModel createForAddress(Address address);

    HolidayModel createForHolidayTagCode(HolidayTagCode holidayTagCode);
}
