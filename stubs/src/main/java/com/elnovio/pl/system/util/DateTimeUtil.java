// Stand-in for the platform's date and time helpers.
package com.elnovio.pl.system.util;

import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
    private DateTimeUtil() {
    }

    public static Date getNow() {
        return new Date();
    }

    public static Calendar newCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /** The same calendar set to midnight of its day. */
    public static Calendar trimToDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
