// Stand-in for the platform's simple weekday model: it takes seven working-day flags (Sunday..Saturday), business hours,
// the last day of the business week and the date the model starts from, and checks the flags' count.
package com.elnovio.pl.system.calendar.impl;

import com.elnovio.pl.system.calendar.WeekdayModel;
import gw.pl.calendar.typekey.Weekdays;

import java.util.Calendar;

public class SimpleWeekdayModelImpl implements WeekdayModel {
    public SimpleWeekdayModelImpl(boolean[] workingDays, int startHour, int endHour, Weekdays weekEnd, Calendar since) {
        if (workingDays.length != 7) {
            throw new IllegalArgumentException("Seven working-day flags are needed, got " + workingDays.length);
        }
    }
}
