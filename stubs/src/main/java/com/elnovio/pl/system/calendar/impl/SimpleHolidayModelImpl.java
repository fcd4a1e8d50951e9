// Stand-in for the platform's simple holiday model (no holidays).
package com.elnovio.pl.system.calendar.impl;

import com.elnovio.pl.system.calendar.HolidayModel;

public class SimpleHolidayModelImpl implements HolidayModel {
}
