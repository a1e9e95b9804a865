/*
 * Tests TimeUtils' formatting of a second count and its same-day check on the local calendar.
 */
package com.ralritor.hotstarvpn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class TimeUtilsTest {

    /**
     * Builds epoch seconds for a local January time. clear() first zeroes the milliseconds and all
     * unset fields.
     */
    private static int at(int year, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, day, hour, minute, second);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    @Test
    public void secondsAreFormattedAsHoursMinutesSeconds() {
        // 3725 = 1 * 3600 + 2 * 60 + 5.
        assertEquals("01:02:05", TimeUtils.getTimeStrBySecond(3725));
    }

    @Test
    public void isSameDayTellsLocalDaysApart() {
        assertTrue(TimeUtils.isSameDay(at(2024, 10, 0, 0, 1), at(2024, 10, 23, 59, 59)));
        assertFalse(TimeUtils.isSameDay(at(2024, 10, 23, 59, 59), at(2024, 11, 0, 0, 0)));
        // The same day and month a year apart must still count as different days.
        assertFalse(TimeUtils.isSameDay(at(2024, 10, 12, 0, 0), at(2025, 10, 12, 0, 0)));
    }
}
