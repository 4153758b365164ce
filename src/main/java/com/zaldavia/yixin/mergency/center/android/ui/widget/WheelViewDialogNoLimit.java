/*
 * Moves the picker's last date to December 31 of the year YEARS_AHEAD from now. Everything else is
 * inherited.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import java.util.Calendar;

/**
 * The date picker of {@link WheelViewDialog} for dates to come (an activity's start and end):
 * same extras and result, but the wheels go on past today, to the end of the year
 * {@link #YEARS_AHEAD} years from now.
 */
public class WheelViewDialogNoLimit extends WheelViewDialog {

    static final int YEARS_AHEAD = 100;

    @Override
    Calendar lastDate() {
        Calendar c = Calendar.getInstance();
        // Only year, month and day of this Calendar are read, so the time of day it keeps does not
        // matter.
        c.set(c.get(Calendar.YEAR) + YEARS_AHEAD, Calendar.DECEMBER, 31);
        return c;
    }
}
