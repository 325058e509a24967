/*
 * Lets the user pick an hour and minute in the home terminal time zone for a stored instant, and
 * returns the result to a listener as a UTC DateTime. showTimePicker creates the fragment, sets
 * the listener and starting time, and adds it. onCreateDialog converts the instant to the home
 * zone to preset the platform picker. onTimeSet applies the chosen clock time on the same
 * home-zone day and converts back to UTC. The instant survives recreation through the
 * saved-instance bundle.
 */
package com.ut.eld.shared;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.TimePicker;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.IllegalFieldValueException;

public class TimePickerDialog extends DialogFragment  implements  android.app.TimePickerDialog.OnTimeSetListener{

    private static final String TAG = "TimePickerDialog";

    private static final String KEY_DATE_TIME = "date_time_millis";

    /**
     * Message handed to the listener with each result. It stays empty until a chosen time falls in
     * a daylight saving gap.
     */
    private String err = "";

    public interface OnTimeSetListener {
        void onTimeSet(@Nullable DateTime date, @NonNull String exception);
    }

    @Nullable
    private OnTimeSetListener listener;

    /**
     * Set in onCreateDialog and read by createNormalizedTime, so the chosen time is interpreted in
     * the same zone the picker was preset from.
     */
    @NonNull
    private DateTimeZone zone;

    /**
     * Holds an instant. Its own zone has no effect on results, because every use converts it with
     * withZone first.
     */
    @NonNull
    private DateTime dateTime;

    public TimePickerDialog() {
        // empty constructor required for DialogFragment
    }

    public void setListener(@Nullable OnTimeSetListener listener) {
        this.listener = listener;
    }

    public void setDateTime(@NonNull DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public static void showTimePicker(@Nullable DateTime dateTime, @Nullable OnTimeSetListener listener, @NonNull FragmentManager fragmentManager) {
        final TimePickerDialog timePickerDialog = new TimePickerDialog();
        // A null start time means the current moment, created in UTC.
        DateTime utcTime = dateTime != null ? dateTime : new DateTime(DateTimeZone.UTC);
        timePickerDialog.setListener(listener);
        timePickerDialog.setDateTime(utcTime);
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state. The cost is that the transaction is lost if that state is later restored.
        fragmentManager
                .beginTransaction()
                .add(timePickerDialog, TimePickerDialog.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the field is unset, so the instant is read back from the bundle that
        // onSaveInstanceState wrote. It is restored in UTC, which does not change the instant.
        if (dateTime == null && savedInstanceState != null && savedInstanceState.containsKey(KEY_DATE_TIME)) {
            dateTime = new DateTime(savedInstanceState.getLong(KEY_DATE_TIME), DateTimeZone.UTC);
        }
        zone = DateTimeUtil.getHomeTerminalTimeZone();
        DateTime todayNormalizeTime = dateTimeWithHomeTimeZone(zone);
        Logger.d("TIME_TRANSITION", "onCreateDialog :: homeTerminalDate " + todayNormalizeTime + " utc date " + dateTime.withZone(DateTimeZone.UTC));
        final int hour = todayNormalizeTime.getHourOfDay();
        final int minute = todayNormalizeTime.getMinuteOfHour();
        // false selects 12-hour mode with AM/PM. The hour and minute come from the home-zone view:
        // a stored 14:30 UTC with a home zone of UTC-5 opens at 9:30 AM.
        final android.app.TimePickerDialog dialog = new android.app.TimePickerDialog(getContext(), android.app.TimePickerDialog.THEME_HOLO_LIGHT, this, hour, minute, false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @NonNull
    private DateTime dateTimeWithHomeTimeZone(@NonNull DateTimeZone zone) {
        return dateTime.withZone(zone);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dateTime != null) {
            outState.putLong(KEY_DATE_TIME, dateTime.getMillis());
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hours, int minutes) {
        if (listener != null) {
            listener.onTimeSet(createNormalizedTime(hours, minutes), err);
        }
    }

    @Nullable
    @SuppressWarnings("deprecation")
    private DateTime createNormalizedTime(int hours, int minutes) {
        DateTime normalizedDate = null;
        try {
            // Replaces only the hour and minute, keeping the home-zone date and the original
            // seconds and milliseconds. Continuing the example, picking 10:15 on the 9:30 picker
            // yields 15:15 UTC on the same home-zone day.
            normalizedDate = dateTime
                    .withZone(zone)
                    .withHourOfDay(hours)
                    .withMinuteOfHour(minutes)
                    .withZone(DateTimeZone.UTC);
        } catch (IllegalFieldValueException e) {
            // Joda throws when the chosen local time does not exist in the zone, as in a
            // clock-forward hour. The method then returns null.
            err = "Cannot insert due to time zone offset transition (daylight savings time 'gap')";
            Logger.e(TAG, "createNormalizedTime :: exception " + e.toString());
        }

        return normalizedDate;
    }
}
