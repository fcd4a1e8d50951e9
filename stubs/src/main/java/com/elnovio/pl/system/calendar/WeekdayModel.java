// Stand-in for the platform's weekday model (what a weekday model factory gives).
package com.elnovio.pl.system.calendar;

public interface WeekdayModel {
}
