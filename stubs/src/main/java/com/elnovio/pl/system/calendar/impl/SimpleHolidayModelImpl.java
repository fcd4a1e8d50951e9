// Stand-in for the platform's simple holiday model: a fixed set of holiday dates (none unless added).
package com.elnovio.pl.system.calendar.impl;

import com.elnovio.pl.system.calendar.HolidayModel;
import com.elnovio.pl.system.util.DateTimeUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SimpleHolidayModelImpl implements HolidayModel {
    private final Set<Date> _holidays = new HashSet<>();

    public void addHoliday(Date date) {
        _holidays.add(DateTimeUtil.trimToDay(date));
    }

    @Override
    public boolean isHoliday(Date date) {
        return _holidays.contains(DateTimeUtil.trimToDay(date));
    }
}
