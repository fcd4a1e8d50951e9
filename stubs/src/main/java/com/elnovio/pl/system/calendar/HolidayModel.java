// Stand-in for the platform's holiday model (what a holiday model factory gives).
package com.elnovio.pl.system.calendar;

public interface HolidayModel {
}
