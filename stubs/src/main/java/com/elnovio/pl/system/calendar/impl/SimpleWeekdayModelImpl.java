// Stand-in for the platform's simple weekday model: working-day flags Sunday..Saturday, business hours, the last day of the business week and the date the model starts from.
package com.elnovio.pl.system.calendar.impl;

import com.elnovio.pl.system.calendar.WeekdayModel;
import gw.pl.calendar.typekey.Weekdays;

import java.util.Calendar;
import java.util.Date;

public class SimpleWeekdayModelImpl implements WeekdayModel {
    private final boolean[] _workingDays;
    private final int _startHour;
    private final int _endHour;
    private final Weekdays _weekEnd;
    private final Calendar _since;

    public SimpleWeekdayModelImpl(boolean[] workingDays, int startHour, int endHour, Weekdays weekEnd, Calendar since) {
        if (workingDays.length != 7) {
            throw new IllegalArgumentException("Seven working-day flags are needed, got " + workingDays.length);
        }
        _workingDays = workingDays.clone();
        _startHour = startHour;
        _endHour = endHour;
        _weekEnd = weekEnd;
        _since = since;
    }

    @Override
    public boolean isWorkingDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return _workingDays[c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    @Override
    public int getBusinessDayStartHour() {
        return _startHour;
    }

    @Override
    public int getBusinessDayEndHour() {
        return _endHour;
    }

    public Weekdays getWeekEnd() {
        return _weekEnd;
    }

    public Calendar getSince() {
        return _since;
    }
}
