// Stand-in for the platform's business calendar: at start it has its factories build the default weekday and holiday models (a faulty model fails the start); nothing reads them, so it keeps none.
package com.elnovio.pl.system.calendar.impl;

import com.elnovio.pl.system.calendar.HolidayModelFactory;
import com.elnovio.pl.system.calendar.WeekdayModelFactory;
import com.elnovio.pl.system.dependency.PLDependencies;

public class BusinessCalendarImpl {
    private final HolidayModelFactory _holidayModels;
    private final WeekdayModelFactory _weekdayModels;

    public BusinessCalendarImpl(HolidayModelFactory holidayModels, WeekdayModelFactory weekdayModels) {
        _holidayModels = holidayModels;
        _weekdayModels = weekdayModels;
    }

    public static void init(HolidayModelFactory holidayModels, WeekdayModelFactory weekdayModels) {
        PLDependencies.setBusinessCalendar(new BusinessCalendarImpl(holidayModels, weekdayModels));
    }

    /** Builds the default models. */
    public void start() {
        _weekdayModels.createDefault();
        _holidayModels.createForZone(null);
    }
}
