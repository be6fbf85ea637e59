/*
 * Checks the DateUtils2 helpers against local-time dates built by the at helper. The helpers cover
 * day and month comparisons that ignore the time of day, the list of days between two dates, month
 * arithmetic and weekdays, a midpoint of two timestamps, and text formatting of timestamp ranges.
 */
package via.rider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtils2Test {

    /**
     * clear() zeroes seconds and milliseconds so Date equality checks hold. The month is the
     * zero-based Calendar constant and the time zone is the default one.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTime();
    }

    @Test
    public void daysCompareByCalendarDayNotByTime() {
        // 23:59 and 00:01 on the same date are the same day; 00:01 the next date is not.
        Date lateMonday = at(2024, Calendar.MARCH, 4, 23, 59);
        Date earlyMonday = at(2024, Calendar.MARCH, 4, 0, 1);
        Date earlyTuesday = at(2024, Calendar.MARCH, 5, 0, 1);

        assertTrue(DateUtils2.isSameDay(lateMonday, earlyMonday));
        assertFalse(DateUtils2.isSameDay(lateMonday, earlyTuesday));
        assertFalse(DateUtils2.isSameDay(null, earlyMonday));
        // isLaterDay is true when the second date falls on a later calendar day than the first.
        // Different times on the same day give false.
        assertTrue(DateUtils2.isLaterDay(lateMonday, earlyTuesday));
        assertFalse(DateUtils2.isLaterDay(earlyMonday, lateMonday));
        assertTrue(DateUtils2.isEarlierDay(earlyTuesday, lateMonday));
        // Any two dates in March 2024 are the same month, but March of another year is not, so the
        // year counts.
        assertTrue(DateUtils2.isSameMonth(earlyMonday, at(2024, Calendar.MARCH, 31, 12, 0)));
        assertFalse(DateUtils2.isSameMonth(earlyMonday, at(2023, Calendar.MARCH, 4, 0, 1)));
    }

    @Test
    public void datesBetweenListsEachFollowingDayUpToTheLast() {
        Date from = at(2024, Calendar.FEBRUARY, 27, 15, 30);

        // From 27 Feb 15:30 to 1 Mar 08:00 gives 28 Feb, 29 Feb (2024 is a leap year) and 1 Mar,
        // each at midnight. The start day is left out and the last day included.
        List<Date> dates = DateUtils2.datesBetween(from, at(2024, Calendar.MARCH, 1, 8, 0));

        assertEquals(3, dates.size());
        assertEquals(at(2024, Calendar.FEBRUARY, 28, 0, 0), dates.get(0));
        assertEquals(at(2024, Calendar.FEBRUARY, 29, 0, 0), dates.get(1));
        assertEquals(at(2024, Calendar.MARCH, 1, 0, 0), dates.get(2));
        // Equal ends or a null end give an empty list.
        assertTrue(DateUtils2.datesBetween(from, from).isEmpty());
        assertTrue(DateUtils2.datesBetween(from, null).isEmpty());
    }

    @Test
    public void monthArithmeticAndWeekdays() {
        Date leapDay = at(2024, Calendar.FEBRUARY, 29, 10, 0);

        assertEquals(29, DateUtils2.getDaysInMonth(leapDay));
        // Subtracting a month keeps 10:00, while adding a month returns midnight of 29 March.
        assertEquals(at(2024, Calendar.JANUARY, 29, 10, 0), DateUtils2.subtractMonths(leapDay, 1));
        assertEquals(at(2024, Calendar.MARCH, 29, 0, 0), DateUtils2.addMonths(leapDay, 1));
        // 29 February 2024 is a Thursday.
        assertEquals(Calendar.THURSDAY, DateUtils2.getDayOfWeek(leapDay));
        // next() wraps from Saturday round to Sunday.
        assertEquals(Calendar.SUNDAY, DateUtils2.dayOfWeek(Calendar.SATURDAY).next());
        assertEquals(Calendar.MONDAY, DateUtils2.dayOfWeek(Calendar.SUNDAY).next());
    }

    @Test
    public void medianTimestampNeedsBothEnds() {
        // (1000 + 2000) / 2 = 1500; a null end gives null.
        assertEquals(Long.valueOf(1_500L), DateUtils2.getMedianTimestamp(1_000L, 2_000L));
        assertNull(DateUtils2.getMedianTimestamp(null, 2_000L));
    }

    @Test
    public void timestampRangeCollapsesWhenBothEndsAreEqual() {
        // Seconds since the epoch, the unit the format methods take.
        long start = at(2024, Calendar.MARCH, 4, 9, 0).getTime() / 1000;
        long end = at(2024, Calendar.MARCH, 4, 9, 30).getTime() / 1000;

        // Equal ends, or a null slot end, collapse to the single formatted timestamp.
        assertEquals(DateUtils2.formatTimestamp(start), DateUtils2.formatTimestampRange(start, start));
        assertEquals(DateUtils2.formatTimestamp(start), DateUtils2.formatTimeslot(start, null));
        assertEquals(DateUtils2.formatTimestamp(start) + " - " + DateUtils2.formatTimestamp(end),
                DateUtils2.formatTimestampRange(start, end));
        // The double overload takes seconds, so it must match formatting the Date at start * 1000
        // milliseconds.
        assertEquals(DateUtils2.formatTime(new Date(start * 1000)), DateUtils2.formatTime((double) start));
    }
}
