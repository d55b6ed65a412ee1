package app.popup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.time.TimeUtils;

public class DateUtils {

    /**
     * Returns time value of the specified date.
     *
     * <pre class="prettyprint">
     * Date date = ...;
     * long millis = DateUtils.toMillis(date, calendar);
     * </pre>
     *
     * @param date date
     * @param calendar reusable calendar instance
     *
     * @return Time value of the specified date
     */
    public static long toMillis(Date date, Calendar calendar) {
        // Mutates the caller's calendar. Calendar is not thread-safe, so one instance must not be
        // shared across threads.
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    /**
     * Creates an instance of {@link SimpleDateFormat} for the given {@code pattern} and locale's default date-time
     * formatting symbols in the display format.
     *
     * <pre class="prettyprint">
     * SimpleDateFormat sdf = DateUtils.newDateFormat("yyyyMMdd");
     * </pre>
     *
     * @param pattern the pattern specifying the date-time format
     *
     * @return A date format instance.
     *
     * @throws NullPointerException if the given {@code pattern} is {@code null}
     * @throws IllegalArgumentException if the given pattern is invalid
     *
     * @see SimpleDateFormat#SimpleDateFormat(String, Locale)
     */
    public static SimpleDateFormat newDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * Extracts day-of-week from the specified date.
     * <ul>
     * <li>Sunday [1], Monday [2], Tuesday [3], Wednesday [4], Thursday [5], Friday [6], Saturday [7]</li>
     * </ul>
     *
     * @param date date to be extracted from
     *
     * @return Day-of-week from the given date
     *
     * @throws NullPointerException if the given {@code date} is {@code null}
     */
    public static int dayOfWeek(Date date) {
        // The day of week follows the time zone of the calendar that TimeUtils supplies.
        Calendar calendar = TimeUtils.getCalendar();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Formats and returns string of the given time millisecond value. If zero will be returned as empty string
     *
     * @param millis millisecond value of the date
     * @param dateFormat date format
     *
     * @return Formatted date string from the given time millisecond value or empty string if given time millisecond is zero
     */
    public static String format(long millis, SimpleDateFormat dateFormat) {
        // Zero is treated as "no date", so the epoch instant itself can never be formatted.
        if (millis == 0L) {
            return "";
        } else {
            // Overwrites the time zone of the caller's format on every call, so the output always
            // follows TimeUtils.getTimeZone().
            dateFormat.setTimeZone(TimeUtils.getTimeZone());
            return dateFormat.format(millis);
        }
    }

    /**
     * Extracts date information from the specified time in milliseconds.
     *
     * @param millis given time millisecond value
     *
     * @return Midnight time millisecond value of the given day
     */
    public static long startOfDay(long millis) {
        // Midnight is taken in the calendar's own zone, so the same instant can land on different
        // days in different zones.
        Calendar calendar = TimeUtils.getCalendar();
        calendar.setTimeInMillis(millis);
        // HOUR_OF_DAY (0-23) is used rather than HOUR, which would only reset within AM or PM.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Creates a {@code Date} instance from the given {@code millis} value.
     *
     * <pre class="prettyprint">
     * long millis = System.currentTimeMillis();
     * Calendar calendar = TimeUtils.getCalendar(); // Calendar instance
     * Date date = toDate(millis, calendar); // new Date(System.currentTimeMillis())
     * </pre>
     *
     * @param millis given million-seconds from the epoch
     * @param calendar reusable calendar instance
     *
     * @return Instance of the given {@code millis} value
     */
    public static Date toDate(long millis, Calendar calendar) {
        // Mutates the caller's calendar and returns a new Date read back from it.
        calendar.setTime(new Date(millis));
        return calendar.getTime();
    }

    /**
     * Parses text from the beginning of the given string to produce a date's millisecond value. The method may not
     * use the entire text of the given string.
     *
     * @param text The text to be parsed
     * @param dateFormat DateFormat for given text
     *
     * @return Time millisecond value of given text or 0L if given {@code text} cannot be parsed
     */
    public static long parseMillis(String text, SimpleDateFormat dateFormat) {
        try {
            // Read in TimeUtils.getTimeZone(), the zone format() writes in, so the two round-trip.
            dateFormat.setTimeZone(TimeUtils.getTimeZone());
            // Trailing text after a valid prefix is ignored rather than rejected.
            Date date = dateFormat.parse(text);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            Logger.logException(e);
        }
        // 0L signals failure, the same value that format() renders as an empty string.
        return 0L;
    }

}
