/*
 * Parses date strings of several known layouts into Date values and formats dates back to text.
 * parseDate rewrites a trailing numeric zone offset into a form the patterns accept, then tries
 * ten shared GMT formatters in a fixed order and returns the first success. formatDate(Date)
 * reuses one of those formatters, and both methods lock the formatter they use. The remaining
 * helpers build a fresh formatter in the default locale and time zone on each call, and return the
 * input unchanged when parsing fails.
 */
package com.branerix.idm.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A class for working with date values
 *
 */
public class DateUtils {
    private static final String TAG = "DateUtils";
    /**
     * Shared by every call, and SimpleDateFormat is not thread-safe, so parseDate and formatDate
     * hold an instance's lock while using it.
     */
    private static final SimpleDateFormat[] dateFormats = new SimpleDateFormat[10];
    /**
     * Index into dateFormats of the "yyyy-MM-dd'T'HH:mm:ss" pattern, which has no zone field, so
     * formatDate(Date) prints GMT clock time without an offset.
     */
    private static final int dateFormat_default = 7;

    static {
        // Order matters: DateFormat.parse(String) may stop before the end of the text, so a
        // zone-less pattern placed earlier could match a prefix and drop a zone that a later
        // pattern would read.
        String sdfv[] = {"EEE, dd MMM yyyy HH:mm:ss z", "EEE, dd MMM yyyy HH:mm zzzz", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSSzzzz", "yyyy-MM-dd'T'HH:mm:sszzzz", "yyyy-MM-dd'T'HH:mm:ss z", "yyyy-MM-dd'T'HH:mm:ssz", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HHmmss.SSSz", "yyyy-MM-dd"};
        TimeZone sdfvTz = TimeZone.getTimeZone("GMT");
        for (int i = 0; i < sdfv.length; i++) {
            dateFormats[i] = new SimpleDateFormat(sdfv[i], Locale.ENGLISH);
            dateFormats[i].setTimeZone(sdfvTz);
        }
    }

    private DateUtils() {
    }

    /**
     * A null argument throws NullPointerException at trim, and text that no pattern accepts yields
     * null. Strings of ten characters or fewer, such as "2020-01-31", skip the offset rewriting,
     * which keeps its substring indexes in range.
     */
    public static Date parseDate(String strdate) {
        strdate = strdate.trim();
        if (strdate.length() > 10) {
            //pad a single-digit offset hour with a leading zero, e.g. "+5:30" becomes "+05:30"
            if ((strdate.substring(strdate.length() - 5).indexOf("+") == 0 || strdate.substring(strdate.length() - 5).indexOf("-") == 0) && strdate.substring(strdate.length() - 5).indexOf(":") == 2) {
                String tempDateStr = strdate.substring(strdate.length() - 5, strdate.length() - 4);
                tempDateStr += "0";
                tempDateStr += strdate.substring(strdate.length() - 4);
                strdate = strdate.substring(0, strdate.length() - 5) + tempDateStr;
            }
            //drop the ":" from an offset like "+05:30" unless it follows "GMT"
            String generalTimezoneStr = strdate.substring(strdate.length() - 6);
            // Example: "2020-01-31T10:00:00+5:30" was padded to "...+05:30". Its last six
            // characters have the sign at 0 and the colon at 3, and the three before them are
            // ":00", not "GMT". The colon is therefore removed, giving "+0530", which the Z
            // pattern at index 2 accepts.
            if ((generalTimezoneStr.indexOf("-") == 0 || generalTimezoneStr.indexOf("+") == 0) && generalTimezoneStr.indexOf(":") == 3) {
                if ("GMT".equals(strdate.substring(strdate.length() - 9, strdate.length() - 6))) {
                    Log.d(TAG, "General time zone with offset, no change");
                } else {
                    generalTimezoneStr = generalTimezoneStr.substring(0, 3) + generalTimezoneStr.substring(4);
                    strdate = strdate.substring(0, strdate.length() - 6) + generalTimezoneStr;
                }
            }
        }
        // A ParseException only moves the loop on to the next pattern.
        for (int i = 0; i < dateFormats.length; i++) {
            try {
                synchronized (dateFormats[i]) {
                    return dateFormats[i].parse(strdate);
                }
            } catch (ParseException pe) {
            }
        }
        return null;
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = dateFormats[dateFormat_default];
        synchronized (sdf) {
            return sdf.format(date);
        }
    }

    public static String formatDate(Date date, String dateformat) {
        // Uses the default locale and time zone, unlike the shared GMT formatters, so the same
        // Date can print a different clock time here than through formatDate(Date).
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
        String formattedDateString = sdf.format(date);
        return formattedDateString;
    }

    /**
     *
     * @param dateString Actual String you want to reformat to Date instance
     * @param inputFormat Format of the input string
     * @param outputFormat  The format to which the Date instance gets parsed to
     * @return the reformatted string, or the input string if it could not be parsed
     */
    public static String formatTime(String dateString, String inputFormat, String outputFormat) {
        String formattedTimeString = dateString;
        SimpleDateFormat sdf = new SimpleDateFormat();
        try {
            sdf.applyPattern(inputFormat);
            Date date = sdf.parse(dateString);
            sdf.applyPattern(outputFormat);
            formattedTimeString = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedTimeString;
    }

    public static String formatDateTime(String dateString, String inputFormat, String outputFormat) {
        String formattedDateTimeString = dateString;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
            Date date = sdf.parse(dateString);
            formattedDateTimeString = formatDate(date, outputFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDateTimeString;
    }

    public static String formatDate(String dateString, String inputFormat, String outputFormat) {
        String formattedDateString = dateString;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
            Date date = sdf.parse(dateString);
            formattedDateString = formatDate(date, outputFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDateString;
    }
}
