package com.ut.eld.shared;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.DurationFieldType;
import org.joda.time.IllegalInstantException;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class DateTimeUtil {

    public static final String PATTERN_DATE_AS_KEY = "yyyy-MM-dd";

    public static final String PATTERN_DRIVING_EVENT_FULL_TIME =
        "EEEE MMM dd, hh:mm a";

    private static final String TAG = "DateTimeUtil";

    private static final String CLOCK_TIME_PATTERN = "h:mm a";

    private static final String DATE_PATTERN_ISO_FULL =
        "yyyy-MM-dd'T'HH:mm:ss.SSS";

    public static void checkTimeZone() {
        // Changes the process-wide java.util default zone to GMT. Any SimpleDateFormat or Calendar
        // created afterwards without an explicit zone uses it.
        if (!TimeZone.getDefault().equals(TimeZone.getTimeZone("GMT"))) {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        }
    }

    @NonNull
    /**
     * Locale United States "EDT"
     */
    public static String getTimeZoneAbbreviation() {
        // Short name of the home terminal zone at this moment, so it follows DST; Locale.US keeps
        // it in English.
        return new DateTime().withZone(DateTimeUtil.getHomeTerminalTimeZone())
            .toString("z", Locale.US);
    }

    /**
     * @return current date in UTC format
     */
    @NonNull
    public static DateTime utcNow() {
        // A stored value of -1 means no location fix is known; the device clock is used as it is.
        final long utcLocationTimeStamp = Pref.getUtcLocationTimeStamp();
        final DateTime now = DateTime.now(DateTimeZone.UTC);

        if (utcLocationTimeStamp == -1) {
            return now;
        }

        final long locationRetrievedAt = Pref.getLocationRetrievedAt();
        if (locationRetrievedAt == -1) {
            return now;
        }

        // The time since boot restarts at boot, so a stored value above the current one is clamped
        // to zero elapsed time. It counts deep sleep, which uptime leaves out.
        long elapsedDiff = SystemClock.elapsedRealtime() - locationRetrievedAt;
        if (elapsedDiff < 0) {
            elapsedDiff = 0;
        }

        final DateTime locationTimeStamp =
            new DateTime(utcLocationTimeStamp + elapsedDiff, DateTimeZone.UTC);

        long diff = now.getMillis() - locationTimeStamp.getMillis();
        if(diff < 0) {
            diff = -diff;
        }

        // The fix time plus the time elapsed since wins only when the device clock is more than 5
        // minutes off. For example, a fix at 12:00:00 followed by 60,000 ms projects to 12:01:00.
        // A device clock reading 12:10 is 9 minutes off, so 12:01:00 is returned.
        if (diff <= TimeUnit.MINUTES.toMillis(5)) {
            return now;
        } else {
            return locationTimeStamp;
        }
    }

    public static boolean isTimeTransition(DateTime dateTime) {
        final DateTimeZone zone = getHomeTerminalTimeZone();
        // nextTransition returns the first transition strictly after local midnight of the given
        // day.
        final DateTime nextDstChange =
            new DateTime(zone.nextTransition(dateTime.withZone(zone)
                .withTimeAtStartOfDay().getMillis())).withZone(zone);
        Logger.d("TIME_TRANSITION",
            "zone " + zone + " time zone " + dateTime.getZone());
        Logger.d("TIME_TRANSITION", "time with zone " + dateTime.withZone(zone)
            .withTimeAtStartOfDay() + " nextDstChange " + nextDstChange
            + " nextDstChange hr " + nextDstChange.getHourOfDay() + " min " + nextDstChange.getMinuteOfHour());

        // A transition at exactly local midnight is not treated as falling on this day.
        if(nextDstChange.getHourOfDay() == 0 && nextDstChange.getMinuteOfHour() == 0) {
         return false;
        } else {
            return dateTime.withZone(zone)
                .withTimeAtStartOfDay()
                .toString(PATTERN_DATE_AS_KEY)
                .equals(nextDstChange.toString(PATTERN_DATE_AS_KEY));
        }
    }

    @NonNull
    public static DateTime getNextDstChange(@NonNull DateTime dateTime) {
        final DateTimeZone zone = getHomeTerminalTimeZone();
        // Searching from the previous day's start still finds a transition on the given day even
        // when dateTime is already past it.
        final DateTime dayStart = dateTime.withZone(zone).withTimeAtStartOfDay().minusDays(1);

        // new DateTime(long) carries the JVM default zone, not the home zone.
        final DateTime nextDstChange =
            new DateTime(zone.nextTransition(dayStart.getMillis()));
        Logger.d("TIME_TRANSITION", "getNextDstChange " + nextDstChange + " day start " + dateTime + " utc now " + dateTime);
        return nextDstChange;
    }

    public static boolean isDstOff(DateTime dateTime) {
        final DateTimeZone timeZone = getHomeTerminalTimeZone();

        // Checks the last millisecond of the day in the argument's own zone, so the result is true
        // when that day ends on standard time.
        return timeZone
            .isStandardOffset(dateTime.millisOfDay().withMaximumValue().getMillis());
    }

    /**
     * @param dateTime - date time in UTC
     * @return time string
     */
    @NonNull
    public static String formatChartTime(@Nullable DateTime dateTime) {
        // Null gives an empty string, not an exception.
        if (dateTime == null) {
            return "";
        } else {
            final DateTime dateTimeWithZone =
                dateTime.withZone(getHomeTerminalTimeZone());
                return dateTimeWithZone.toString("hh:mm a");
        }
    }

    /**
     * @return current date time in home terminal time zone
     */
    @NonNull
    public static DateTime homeTimeNow() {
        return new DateTime(utcNow().getMillis(), getHomeTerminalTimeZone());
    }

    /**
     * formats date time as ISO date string
     *
     * @param dateTime non null date time
     * @return ISO date time string
     */
    @NonNull
    public static String dateTimeToUtcString(@Nullable DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }

        // Prints in the zone the DateTime carries and adds no offset, so pass a UTC instance to
        // get UTC text.
        return dateTime.toString(DATE_PATTERN_ISO_FULL, Locale.getDefault());
    }

    public static String getUtcNowIsoString() {
        return utcNow().toString(DATE_PATTERN_ISO_FULL, Locale.US);
    }

    /**
     * @param dateTime
     * @return the start of the day `dateTime` ie. the same date time but time
     * set to 00:00:00.0 ie @link LocalTime.MIDNIGHT}
     */
    @NonNull
    public static DateTime startOfDay(@NonNull DateTime dateTime) {
        // Midnight is taken in the argument's own zone; the home zone only changes how the result
        // is displayed. A UTC input gives UTC midnight.
        return dateTime
            .withTimeAtStartOfDay()
            .withZone(DateTimeUtil.getHomeTerminalTimeZone());
    }

    /**
     * @param dateTime to find out the end of day from
     * @return a new dateTime with day ended
     */
    @NonNull
    public static DateTime endOfDay(@NonNull DateTime dateTime) {
        // Last millisecond of the day plus 1 ms is the next midnight in the argument's zone. The
        // zone changes that follow do not move the instant.
        final DateTime dateTimeLocal = dateTime.millisOfDay()
            .withMaximumValue()
            .plus(1)
            .withZone(getHomeTerminalTimeZone());
        return dateTimeLocal.withZone(DateTimeZone.UTC);
    }

    /**
     * @param dateTime a dateTime to find out the start of day in UTC
     * @return a new dateTime instance with the same date but time set to zero
     * seconds/millis etc
     */
    @NonNull
    public static DateTime startOfDayUTC(@NonNull DateTime dateTime) {
        // Returns midnight in the home terminal zone, carried in that zone.
        DateTime localDateTime = dateTime.withZone(getHomeTerminalTimeZone());
        return localDateTime.withTimeAtStartOfDay();
    }

    /**
     * @param dateTime a dateTime to find out the end of day for a dateTime in
     * home time zone
     * @return a new dateTime with getEndOfDay
     */
    @NonNull
    public static DateTime endOfDayUTC(@NonNull DateTime dateTime) {
        // Next midnight in the argument's own zone, shown in the home zone.
        final DateTime endOfDay =
            dateTime.millisOfDay().withMaximumValue().plus(1);
        return endOfDay.withZone(getHomeTerminalTimeZone());
    }

    // Hour index on the chart; shifted by one after a DST transition on that day
    public static int getChartHourPosition(@NonNull DateTime utcDateTime) {
        final DateTime nextDstChange = getNextDstChange(utcDateTime);
        final int hr;
        final DateTime local = utcDateTime.withZone(getHomeTerminalTimeZone());
        hr = local.hourOfDay().get();
        Logger.d("TIME_TRANSITION", "getChartHourPosition :: utcDateTime " + utcDateTime + " local " + local);
        // When the day ends on standard time, instants at or after the transition move one hour
        // later. Clocks falling back from 02:00 to 01:00 put the second 01:30 at hour 2, so the
        // repeated hour does not overlap the first.
        if(isTimeTransition(utcDateTime)) {
            Logger.d("TIME_TRANSITION", "getChartHourPosition :: is in transition");
            if(isDstOff(utcDateTime)) {
                if (utcDateTime.getMillis() >= nextDstChange.getMillis()) {
                    Logger.d("TIME_TRANSITION", "getChartHourPosition :: in time transition, increasing hr " + (hr + 1));
                    return hr + 1;
                } else {
                    Logger.e("TIME_TRANSITION", "hour is less than transition start");
                }
            } else {
                Logger.e("TIME_TRANSITION", "Not in DST!!!");
            }
            
            return hr;
            
        } else {
            Logger.d("TIME_TRANSITION", "getChartHourPosition :: date is not in time transition");
            return hr;
        }
    }
    
    public static int getChartMinutePosition(@NonNull DateTime utcDateTime) {
        final DateTime local = utcDateTime.withZone(getHomeTerminalTimeZone());
        return local.minuteOfHour().get();
    }

    /**
     * @return home terminal time zone or default UTC
     */
    @NonNull
    public static DateTimeZone getHomeTerminalTimeZone() {
        try {
            // An unknown ID makes forID throw, which falls back to UTC; a null ID returns the Joda
            // default zone instead.
            return DateTimeZone.forID(Pref.getTimeZoneName());
        } catch(Exception e) {
            return DateTimeZone.UTC;
        }
    }

    /**
     * @param dateTime - date time in UTC context
     * @return time zone of local cast date in home terminal time zone
     */
    public static DateTimeZone getHomeTerminalTimeZone(
        @NonNull DateTime dateTime) {
        // Fixed offset taken at the start of the day, so a DST change later that day is not
        // reflected.
        return DateTimeZone.forOffsetMillis(getHomeTerminalTimeZone()
            .getOffset(DateTimeUtil.startOfDay(dateTime)));
    }

    /**
     * Get the days between two dates
     *
     * @param start initial date in UTC
     * @param end end date in UTC
     * @return list of local dates (with time zone)
     */
    @NonNull
    public static List<DateTime> daysBetweenDates(@NonNull DateTime start,
        @NonNull DateTime end) {
        final List<DateTime> list = new ArrayList<>();
        // Counts whole days only, end exclusive. A start at Monday 10:00 and an end at Wednesday
        // 09:00 give 1 day, [Monday]; under 24 hours gives an empty list.
        final int days = Days.daysBetween(start, end).getDays();
        for (int i = 0; i < days; i++) {
            list.add(
                start.withFieldAdded(DurationFieldType.days(), i).withZone(getHomeTerminalTimeZone()));
        }
        return list;
    }

    @NonNull
    public static DateTime getStartTimeForDayUTC(@NonNull DateTime startTime,
        @NonNull DateTime dateTime) {
        // Clamps the start so it is never earlier than dateTime.
        if (startTime.getMillis() < dateTime.getMillis()) {
            startTime = dateTime.withZone(DateTimeZone.UTC);
        }
        return startTime;
    }

    @NonNull
    public static DateTime getEndTimeForDayUTC(@Nullable DateTime endTime,
        @NonNull DateTime dateTime, boolean isToday) {
        // With no end, today runs until now and any other day ends at dateTime.
        if (endTime == null) {
            return isToday ? DateTimeUtil.utcNow() : dateTime;
        }

        if (endTime.getMillis() > dateTime.getMillis()) {
            endTime = dateTime;
        }
        return endTime;
    }

    @NonNull
    public static String getHomeTimeStringForClock() {
        final DateTime dateTime = DateTimeUtil
            .homeTimeNow();
        return dateTime.toString(CLOCK_TIME_PATTERN);
    }

    /**
     * @param dateTime date time base (date only) in any timezone expected
     * @param h24 hour of day 24hr format
     * @param min minute of day
     * @return new DateTime object with given hour and minute in UTC, can return
     * null if time doesn't exists
     */
    @Nullable
    public static DateTime createUtcTime(@NonNull DateTime dateTime, int h24,
        int min) {
        int hr;
        boolean addDay;
        // 24 maps to 00:00 and 25 to 01:00 on the next day. Other hours above 23 subtract 24 and
        // stay on the same day, so 26 gives 02:00.
        if(h24 > 23) {
            hr = h24 - 24;
            addDay = false;
        } else {
            hr = h24;
            addDay = false;
        }
        if(h24 == 24) {
            addDay = true;
        } else if(h24 == 25) {
            hr = 1;
            addDay = true;
        }
        Logger.d(TAG, "createUtcTime :: h " + h24 + " hr " + hr + " addDay " + addDay);
        try {
            if(addDay) {
                dateTime = dateTime.plusDays(1);
            }
            // A local time skipped by a DST change throws IllegalInstantException, which returns
            // null. Any other invalid hour or minute throws out of this method.
            final DateTime endTime = new DateTime(dateTime.year().get(),
                dateTime.monthOfYear().get(), dateTime.dayOfMonth().get(), hr,
                min,
                DateTimeUtil
                    .getHomeTerminalTimeZone())
                .withZone(DateTimeZone.UTC);
            Logger.d(TAG, "createUtcTime :: time " + endTime + " hr " + hr);
            return endTime;
        } catch(IllegalInstantException e) {
            Logger.e(TAG, "createUtcTime :: " + e);
            return null;
        }
    }

    @NonNull
    private static Duration toDuration(long millis) {
        return new Duration(millis);
    }

    @NonNull
    private static Period toPeriod(final long millis) {
        // Negative durations become zero. Duration.toPeriod keeps hours unfolded, so 30 hours
        // stays 30 hours, not 1 day 6 hours.
        return toDuration(positiveLong(millis)).toPeriod();
    }

    @NonNull
    public static String parseDate(@NonNull String inputPattern,
        @Nullable String inputString) {
        final SimpleDateFormat inputFormat =
            new SimpleDateFormat(inputPattern, Locale.US);
        Date date = null;
        try {
            date = inputFormat.parse(inputString);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        final SimpleDateFormat outputFormat =
            new SimpleDateFormat("MMM dd, yyyy", Locale.US);

        return outputFormat.format(date);
    }

    @NonNull
    public static String formatHhMmSsSigns(long millis, String... protectedValues) {
        // Exactly three labels are required: they follow hours, minutes and seconds.
        if (protectedValues.length > 3 || protectedValues.length < 3) {
            throw new IllegalArgumentException(
                "Arguments count should be 3, provided count is " + protectedValues.length);
        }
        millis = positiveLong(millis);
        // 3,723,000 ms with labels "h", "m", "s" prints "01 h 02 m 03 s ".
        final PeriodFormatter formatter =
            new PeriodFormatterBuilder().printZeroAlways()
                .minimumPrintedDigits(2)
                .appendHours()
                .appendSuffix(" " + protectedValues[0] + " ")
                .appendMinutes()
                .appendSuffix(" " + protectedValues[1] + " ")
                .appendSeconds()
                .appendSuffix(" " + protectedValues[2] + " ")
                .toFormatter();

        return formatter.print(toPeriod(millis));
    }

    @NonNull
    public static String formatHhMm(long millis) {
        // Seconds are dropped, so 5,430,000 ms (1 h 30 min 30 s) prints "01:30".
        final PeriodFormatter formatter =
            new PeriodFormatterBuilder().printZeroAlways()
                .minimumPrintedDigits(2)
                .appendHours()
                .appendSuffix(":")
                .appendMinutes()
                .toFormatter();

        return formatter.print(toPeriod(millis));
    }

    @NonNull
    public static String formatHhMmSs(long millis) {
        // Seconds include millis, so 1,500 ms prints "00:00:01.500".
        final PeriodFormatter formatter =
            new PeriodFormatterBuilder().printZeroAlways()
                .minimumPrintedDigits(2)
                .appendHours()
                .appendSuffix(":")
                .appendMinutes()
                .appendSuffix(":")
                .appendSecondsWithMillis()
                .toFormatter();

        return formatter.print(toPeriod(millis));
    }

    @NonNull
    public static String formatMmSs(long millis) {
        // Hours are not printed or folded into minutes, so 3,723,000 ms shows as "02:03".
        final PeriodFormatter formatter =
            new PeriodFormatterBuilder().printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes()
                .appendSuffix(":")
                .appendSeconds()
                .toFormatter();

        return formatter.print(toPeriod(millis));
    }

    public static long hrsToMillis(int hrs) {
        return TimeUnit.HOURS.toMillis(hrs);
    }

    public static long minutesToMillis(int minutes) {
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    public static long secondsToMillis(int seconds) {
        return TimeUnit.SECONDS.toMillis(seconds);
    }

    private static long positiveLong(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        return millis;
    }

}
