// Stand-in for the platform's holiday model: which days are holidays.
package com.elnovio.pl.system.calendar;

import java.util.Date;

public interface HolidayModel {
    boolean isHoliday(Date date);
}
