/*
 * Formats and compares dates for display, all in the default locale and time zone unless a
 * timezone id is passed. Most formatting goes through a skeleton and getBestDateTimePattern, so
 * field order follows the locale, and a fresh SimpleDateFormat is built on each call rather than
 * kept in a field. Second-based timestamps become milliseconds through fromSeconds or TimeUnit
 * before formatting. addDays and addMonths snap to midnight first, so day steps and the day
 * comparisons ignore the time of day.
 */
package via.rider.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers of the scheduling, history and calendar screens. Server timestamps come in seconds
 * (double, Long or long values named "ts"); {@link Date} values and "ms" values are in milliseconds.
 */
public class DateUtils2 {

    /**
     * Joins the two ends of each formatted range, e.g. "9:00 AM - 9:30 AM" in en-US.
     */
    private static final String TIME_RANGE_SEPARATOR = " - ";

    /**
     * A day of the week as a {@link Calendar} constant.
     */
    public static class WeekDay {
        /**
         * A Calendar DAY_OF_WEEK value, 1 (SUNDAY) to 7 (SATURDAY); the constructor does not check
         * the range.
         */
        private final int day;

        WeekDay(int day) {
            this.day = day;
        }

        /**
         * @return the {@link Calendar} constant of the following day (Saturday is followed by Sunday)
         */
        public int next() {
            // SATURDAY is 7, so 7 % 7 + 1 = 1, SUNDAY; TUESDAY is 3, so 3 % 7 + 1 = 4, WEDNESDAY.
            return day % 7 + 1;
        }
    }

    // region Patterns and formatters

    public static String getDatePattern() {
        // Returns a pattern, not formatted text: abbreviated month and day, ordered for the
        // default locale.
        return android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMd");
    }

    public static DateFormat getAccessibilityDateFormat() {
        // Full weekday and month names, day, hour in the locale's preferred 12- or 24-hour form,
        // and minutes.
        return formatter("EEEEMMMMdjmm");
    }

    public static DateFormat getPrescheduledDateTimeFormatter() {
        return formatter("EEEMMMdjmm");
    }

    /**
     * SimpleDateFormat is not synchronized, and building one per call means no instance is shared
     * between callers.
     */
    private static DateFormat formatter(String skeleton) {
        Locale locale = Locale.getDefault();
        return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton), locale);
    }

    private static String format(Date date, String skeleton) {
        return formatter(skeleton).format(date);
    }

    /**
     * 1700000000.5 seconds becomes 1700000000500 ms; the cast drops any fraction below a
     * millisecond.
     */
    private static Date fromSeconds(double ts) {
        return new Date((long) (ts * 1000));
    }

    // endregion

    // region Time

    public static String formatTime(Date date) {
        // SHORT time style of the default locale in the device's time zone, e.g. 9:05 AM in en-US.
        return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
    }

    public static String formatTime(double ts) {
        return formatTime(fromSeconds(ts));
    }

    public static String formatTime(long ms, @Nullable String timezone) {
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        // A null or empty id keeps the default zone; TimeZone.getTimeZone turns an unknown id into
        // GMT instead of failing.
        if (!TextUtils.isEmpty(timezone)) {
            format.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        return format.format(new Date(ms));
    }

    /**
     * Always shows both ends, even when they are equal, unlike formatTimestampRange.
     */
    public static String formatTimeRange(Date start, Date end) {
        return formatTime(start) + TIME_RANGE_SEPARATOR + formatTime(end);
    }

    public static String formatTimestamp(long ts) {
        return formatTime(new Date(TimeUnit.SECONDS.toMillis(ts)));
    }

    public static String formatTimestamp(Date date) {
        return formatTime(date);
    }

    /**
     * Follows the context's 12/24-hour setting rather than the locale default; the value is in
     * milliseconds.
     */
    public static String formatTimestamp(Context context, long ms) {
        return android.text.format.DateFormat.getTimeFormat(context).format(new Date(ms));
    }

    public static String formatTimestamp(long ts, @Nullable String timezone) {
        return formatTime(TimeUnit.SECONDS.toMillis(ts), timezone);
    }

    public static String formatTimestampRange(Number startTs, Number endTs) {
        // Both ends are cut to whole seconds by longValue before comparing, so 3600 and 3600.7
        // give one time; startTs must not be null.
        if (endTs == null || startTs.longValue() == endTs.longValue()) {
            return formatTimestamp(startTs.longValue());
        }
        return formatTimestamp(startTs.longValue()) + TIME_RANGE_SEPARATOR + formatTimestamp(endTs.longValue());
    }

    /**
     * A null closingTs yields the opening time alone.
     */
    public static String formatTimeslot(Long openingTs, @Nullable Long closingTs) {
        return formatTimestampRange(openingTs, closingTs);
    }

    /**
     * @return the timestamp halfway between the two, or null when either is missing
     */
    @Nullable
    public static Long getMedianTimestamp(@Nullable Long startTs, @Nullable Long endTs) {
        if (startTs == null || endTs == null) {
            return null;
        }
        // Adding half the difference avoids overflowing startTs + endTs; 100 and 111 give 100 + 11
        // / 2 = 105, the integer division rounding toward zero.
        return startTs + (endTs - startTs) / 2;
    }

    // endregion

    // region Dates

    public static String formatDate(double ts) {
        return formatDate(fromSeconds(ts).getTime());
    }

    public static String formatDate(long ms) {
        // MEDIUM date style of the default locale.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(new Date(ms));
    }

    public static String formatDate(Context context, long ms) {
        return android.text.format.DateFormat.getMediumDateFormat(context).format(new Date(ms));
    }

    public static String formatDate(Date date, @Nullable String timezone, String pattern) {
        // The pattern is used as given, not as a skeleton, so its field order does not adapt to
        // the locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (!TextUtils.isEmpty(timezone)) {
            format.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        return format.format(date);
    }

    public static String formatRideDate(double ts) {
        return format(fromSeconds(ts), "EEEMMMd");
    }

    public static String formatPickupDate(double ts) {
        return format(fromSeconds(ts), "EEEMMMdjmm");
    }

    public static String formatAccessibleDate(Context context, long ms) {
        return getAccessibilityDateFormat().format(new Date(ms));
    }

    public static String formatFullDate(Date date) {
        return format(date, "EEEEMMMMd");
    }

    public static String formatEndDate(Date date) {
        // The only day format here that includes the year.
        return format(date, "yMMMMd");
    }

    public static String formatDayLabel(Date date) {
        return format(date, "EEEMMMd");
    }

    public static String formatDayDescription(Date date) {
        return format(date, "EEEEMMMMd");
    }

    public static String formatWeekday(Date date) {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
    }

    public static String formatDayOfWeek(Date date) {
        return formatWeekday(date);
    }

    public static String formatDayOfWeek(Date date, @Nullable String timezone) {
        return formatDate(date, timezone, "EEEE");
    }

    /**
     * @param day     a {@link Calendar} day of the week constant
     * @param pattern the pattern of the day name, e.g. "EEE"
     */
    public static String formatDayOfWeek(int day, String pattern) {
        // Moves the current date to that weekday while keeping its time of day; only the weekday
        // name reaches the output.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, day);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    public static String formatNumber(int number) {
        // Uses the default locale's digits, which in some locales are not ASCII digits.
        return String.format(Locale.getDefault(), "%d", number);
    }

    // endregion

    // region Calendar arithmetic

    public static int getFirstDayOfWeek() {
        // Depends on the default locale: SUNDAY (1) in en-US, MONDAY (2) in many others.
        return Calendar.getInstance().getFirstDayOfWeek();
    }

    public static WeekDay dayOfWeek(int day) {
        return new WeekDay(day);
    }

    public static int getDayOfWeek(Date date) {
        return calendarOf(date).get(Calendar.DAY_OF_WEEK);
    }

    public static int getDaysInMonth(Date date) {
        // The actual length of that month, so February gives 29 in a leap year and 28 otherwise.
        return calendarOf(date).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static Date startOfDay(Date date) {
        Calendar calendar = calendarOf(date);
        // All four fields are cleared so any two times on the same day give the same result.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date addDays(Date date, int days) {
        // The result is midnight, so the time of day is lost; Calendar.add carries into the next
        // month or year as needed.
        return add(startOfDay(date), Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMonths(Date date, int months) {
        // Calendar clamps the day: adding one month to day 31 of a month followed by a 30-day
        // month gives day 30.
        return add(startOfDay(date), Calendar.MONTH, months);
    }

    public static Date subtractMonths(Date date, int months) {
        // Unlike addMonths, it keeps the time of day.
        return add(date, Calendar.MONTH, -months);
    }

    /**
     * @return the start of each day after {@code from} up to and including {@code to}
     */
    public static List<Date> datesBetween(Date from, @Nullable Date to) {
        List<Date> dates = new ArrayList<>();
        // A null end gives an empty list rather than an exception.
        if (to == null) {
            return dates;
        }
        // Starts on the day after from, so from's own day is never included.
        Date day = addDays(from, 1);
        Date last = startOfDay(to);
        // Both sides are at midnight, so the end day is included; an end on or before from's day
        // gives an empty list, and from 15:00 on a Monday to 08:00 on the Wednesday yields Tuesday
        // and Wednesday.
        while (!day.after(last)) {
            dates.add(day);
            day = addDays(day, 1);
        }
        return dates;
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = calendarOf(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    private static Calendar calendarOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    // endregion

    // region Comparisons

    public static boolean isSameDay(@Nullable Date first, @Nullable Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = calendarOf(first);
        Calendar b = calendarOf(second);
        // Compared in the default zone; null on either side gives false, so two nulls do not count
        // as the same day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDate(@Nullable Date first, @Nullable Date second) {
        return isSameDay(first, second);
    }

    public static boolean isSameMonth(@Nullable Date first, @Nullable Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = calendarOf(first);
        Calendar b = calendarOf(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    public static boolean isSameTime(@Nullable Date first, @Nullable Date second) {
        // Exact millisecond equality; false when either is null.
        return first != null && second != null && first.getTime() == second.getTime();
    }

    public static boolean isAfter(Date date, Date other) {
        // Neither this nor isNotBefore accepts null, since Date.after and Date.before throw on it.
        return date.after(other);
    }

    public static boolean isNotBefore(Date date, Date other) {
        // Also true when both times are equal.
        return !date.before(other);
    }

    /**
     * @return whether {@code other} falls on a later day than {@code date}
     */
    public static boolean isLaterDay(Date date, Date other) {
        // Times of day are ignored, so two times on the same day give false.
        return startOfDay(other).after(startOfDay(date));
    }

    /**
     * @return whether {@code other} falls on an earlier day than {@code date}
     */
    public static boolean isEarlierDay(Date date, Date other) {
        return startOfDay(other).before(startOfDay(date));
    }

    // endregion
}
