/*
 * Static helpers: left padding for strings, and the vehicle age shown on the detail screens,
 * computed from the date text the lookup service sends.
 */
package com.alvolix.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {

    /**
     * How the lookup service writes dates, e.g. "12-Mar-2016".
     */
    private static final String SERVICE_DATE_FORMAT = "dd-MMM-yyyy";

    /**
     * Pads value on the left with padChar up to length. A longer value keeps its length.
     */
    public static String padLeft(String value, int length, char padChar) {
        // For an empty value and length 3 with '0', the loop inserts three zeros to give "000"; a
        // length of zero or less adds nothing.
        StringBuilder padded = new StringBuilder(value);
        while (padded.length() < length) {
            padded.insert(0, padChar);
        }
        return padded.toString();
    }

    /**
     * Whole years and months from the registration date to today, such as "8 Years 4 Months";
     * empty when the date doesn't parse.
     */
    public static String getVehicleAge(String registrationDate) {
        Calendar registered = Calendar.getInstance();
        try {
            // Locale.ENGLISH keeps month names such as "Mar" parseable whatever the device
            // language. A null date becomes "null", which fails to parse, so the method returns ""
            // instead of throwing.
            registered.setTime(new SimpleDateFormat(SERVICE_DATE_FORMAT, Locale.ENGLISH).parse(String.valueOf(registrationDate)));
        } catch (ParseException e) {
            return "";
        }
        Calendar today = Calendar.getInstance();
        // Counts calendar months apart, then drops one if today's day of the month has not reached
        // the registration day. For a registration on the 20th, 100 months back, checked on the
        // 10th, 100 - 1 = 99 gives "8 Years 3 Months".
        int months = (today.get(Calendar.YEAR) - registered.get(Calendar.YEAR)) * 12
                + today.get(Calendar.MONTH) - registered.get(Calendar.MONTH);
        if (today.get(Calendar.DAY_OF_MONTH) < registered.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        // A registration date in the future gives negative months, and Java's / and % then give
        // negative parts: -5 gives "0 Years -5 Months".
        return months / 12 + " Years " + months % 12 + " Months";
    }
}
