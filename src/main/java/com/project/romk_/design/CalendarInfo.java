package com.project.romk_.design;

import android.content.Context;

import java.util.Calendar;

/**
 * Today's date: the month (1 to 12) and the day of the month as numbers, the year as text.
 */
public final class CalendarInfo {

    Context context;

    public CalendarInfo(Context context) {
        this.context = context;
    }

    public static final class Builder {

        public final CalendarInfo build(Context context) {
            return new CalendarInfo(context);
        }
    }

    public static int getMonth() {
        // Calendar counts months from 0.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String getYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }
}
