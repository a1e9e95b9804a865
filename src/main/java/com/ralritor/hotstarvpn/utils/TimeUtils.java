package com.ralritor.hotstarvpn.utils;

import java.util.Calendar;

/**
 * Times are whole seconds since the epoch, as ints, the way DataManager stores them.
 */
public class TimeUtils {

    public static int getCurrentTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * True when both times fall on the same local calendar day.
     */
    public static boolean isSameDay(int time1, int time2) {
        Calendar day1 = Calendar.getInstance();
        day1.setTimeInMillis(time1 * 1000L);
        Calendar day2 = Calendar.getInstance();
        day2.setTimeInMillis(time2 * 1000L);
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A duration as HH:MM:SS; 3725 gives 01:02:05.
     */
    public static String getTimeStrBySecond(int second) {
        return String.format("%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
    }
}
