// Stand-in for the platform's business calendar: at start it builds its default weekday and holiday models from its factories.
package com.elnovio.pl.system.calendar.impl;

import com.elnovio.pl.system.calendar.HolidayModel;
import com.elnovio.pl.system.calendar.HolidayModelFactory;
import com.elnovio.pl.system.calendar.WeekdayModel;
import com.elnovio.pl.system.calendar.WeekdayModelFactory;
import com.elnovio.pl.system.dependency.PLDependencies;

public class BusinessCalendarImpl {
    private final HolidayModelFactory _holidayModels;
    private final WeekdayModelFactory _weekdayModels;
    private WeekdayModel _defaultWeekdays;
    private HolidayModel _defaultHolidays;

    public BusinessCalendarImpl(HolidayModelFactory holidayModels, WeekdayModelFactory weekdayModels) {
        _holidayModels = holidayModels;
        _weekdayModels = weekdayModels;
    }

    public static void init(HolidayModelFactory holidayModels, WeekdayModelFactory weekdayModels) {
        PLDependencies.setBusinessCalendar(new BusinessCalendarImpl(holidayModels, weekdayModels));
    }

    /** Builds the default models. */
    public void start() {
        _defaultWeekdays = _weekdayModels.createDefault();
        _defaultHolidays = _holidayModels.createForZone(null);
    }
}
