package com.lorrero.genflix.helper;

import android.content.Context;

import com.lorrero.genflix.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Time left between two dates, as the account screen shows it.
 */
public class TimeCalculate {

    /**
     * Whole days from start to end, e.g. "30 day"; "" when either date is missing.
     */
    public static String getDateDifference(Context context, Date start, Date end) {
        if (start == null || end == null) {
            return "";
        }
        long days = TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime());
        return days + " " + context.getString(R.string.day);
    }
}
