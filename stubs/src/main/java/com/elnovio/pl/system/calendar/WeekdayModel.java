// Stand-in for the platform's weekday model: working days of the week and business hours.
package com.elnovio.pl.system.calendar;

import java.util.Date;

public interface WeekdayModel {
    boolean isWorkingDay(Date date);

    int getBusinessDayStartHour();

    int getBusinessDayEndHour();
}
