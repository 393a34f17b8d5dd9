/*
 * Opens a date dialog preset to today and, when includeTime is set, chains the
 * hours-minutes-seconds dialog after it. The listener then receives one Calendar along with its
 * parts already split out and named. The date step builds the Calendar at midnight of the picked
 * day, and the time step overwrites its hour, minute and second before deliver formats it.
 */
package com.branerix.idm.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.branerix.idm.R;
import com.branerix.idm.utils.custom.CustomTimePickerDialog;
import com.branerix.idm.utils.custom.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a date, and with includeTime a time of that day as well (hours, minutes, seconds), for the date and
 * timestamp attributes; hands the choice on in every form the callers format it in.
 */
public class DatePickerUtility {

    /** The seconds of the last time picked. */
    public static int SecondsValue = 0;

    /**
     * monthOfYear is Calendar's zero-based month, so March arrives as 2. hourOfDay runs from 0 to
     * 23, while hour is the 12-hour value from 1 to 12.
     */
    public interface IDatePickListener {
        void onDateSet(Calendar calendar, Date date, int year, String monthName, String shortMonthName, int monthOfYear,
                       int dayOfMonth, String dayOfWeek, String shortDayOfWeek, int hourOfDay, int hour, int minute,
                       int seconds, String AM_PM_Indicator);

        void onDatePickerCancel(boolean isClear);
    }

    private final Context mContext;
    private final IDatePickListener mListener;
    private final boolean includeTime;
    private final boolean is24HourView;

    public DatePickerUtility(Context context, IDatePickListener listener, boolean includeTime, boolean is24HourView) {
        mContext = context;
        mListener = listener;
        this.includeTime = includeTime;
        this.is24HourView = is24HourView;
    }

    public void showDialog() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            // Hours, minutes and seconds are zeroed, so a date-only pick delivers midnight of the
            // chosen day.
            picked.set(year, month, dayOfMonth, 0, 0, 0);
            if (!includeTime) {
                deliver(picked);
                return;
            }
            // The time dialog opens only after a date is chosen, and it starts at the current time
            // rather than midnight. Both of its callbacks capture picked, so the chosen time is
            // written into the same Calendar that the date step set.
            new CustomTimePickerDialog(mContext, new CustomTimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute, int seconds) {
                    picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    picked.set(Calendar.MINUTE, minute);
                    picked.set(Calendar.SECOND, seconds);
                    // SecondsValue is updated before deliver runs, so onDateSet already sees the
                    // new seconds. It is static and shared by every instance, and date-only picks
                    // and cancels leave it unchanged.
                    SecondsValue = seconds;
                    deliver(picked);
                }

                @Override
                public void onTimePickerCancel(boolean isClear) {
                    mListener.onDatePickerCancel(isClear);
                }
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), is24HourView).show();
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // The Clear button reports isClear true. The back-press or outside-touch cancel below
        // reports false, so the listener can tell the two apart.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mContext.getString(R.string.clear),
                (d, which) -> mListener.onDatePickerCancel(true));
        dialog.setOnCancelListener(d -> mListener.onDatePickerCancel(false));
        dialog.show();
    }

    /**
     * Names use the default locale, so March reads "March" in English and "März" in German. The
     * AM/PM text is always the English "AM" or "PM". Calendar.HOUR's 0 is mapped to 12, so 00:30
     * gives 12 and "AM", and 13:05 gives 1 and "PM".
     */
    private void deliver(Calendar calendar) {
        Locale locale = Locale.getDefault();
        int hour = calendar.get(Calendar.HOUR);
        mListener.onDateSet(calendar, calendar.getTime(), calendar.get(Calendar.YEAR),
                new SimpleDateFormat("MMMM", locale).format(calendar.getTime()),
                new SimpleDateFormat("MMM", locale).format(calendar.getTime()),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new SimpleDateFormat("EEEE", locale).format(calendar.getTime()),
                new SimpleDateFormat("EEE", locale).format(calendar.getTime()),
                calendar.get(Calendar.HOUR_OF_DAY), hour == 0 ? 12 : hour, calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND), calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
    }
}
