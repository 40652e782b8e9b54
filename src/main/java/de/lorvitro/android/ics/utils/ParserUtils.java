package de.lorvitro.android.ics.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Provides helper parsing methods for backend and db fields
 */
public class ParserUtils {

    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String TAG = ParserUtils.class.getSimpleName();

    /**
     * Converts string to calendar object, uses the format DATE_FORMAT
     *
     * @param stringDate string date to be parsed
     * @return the Calendar holding the date
     */
    public static Calendar stringToCalendar(String stringDate) {
        // On a ParseException the returned calendar holds the current time, so callers cannot tell
        // failure from now. Only ParseException is caught.
        Calendar calendar = Calendar.getInstance();
        try {
            // A new formatter per call, since SimpleDateFormat must not be shared across threads.
            DateFormat format = new SimpleDateFormat(DATE_FORMAT);
            // Strings carry no zone, so they are read in this fixed zone instead of the device
            // zone.
            format.setTimeZone(TimeZone.getTimeZone("Z"));
            Date date = format.parse(stringDate);
            calendar.setTime(date);
        } catch (ParseException e) {
            Log.e(TAG, "Can't parse date");
            e.printStackTrace();
        }
        return calendar;
    }
}
