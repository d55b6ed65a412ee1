package app.time;

import java.util.Calendar;
import java.util.TimeZone;

import servertime.ServerTimeApi;

/**
 * The app's clock: the device time corrected by the offset to the server time that ServerTimeApi
 * measured at start-up, in the Hong Kong time zone.
 */
public class TimeUtils {

    private static final TimeZone TIME_ZONE = TimeZone.getTimeZone("Asia/Hong_Kong");

    public static long currentTimeMillis() {
        // Plain sum: a device time of 1,000,000 ms with an offset of -5,000 gives 995,000 ms.
        return System.currentTimeMillis() + ServerTimeApi.getOffset();
    }

    public static TimeZone getTimeZone() {
        return TIME_ZONE;
    }

    /**
     * A new calendar in the app's time zone, set to the current (server-corrected) time.
     */
    public static Calendar getCalendar() {
        // Each call builds a new Calendar, so callers can change the one they get without
        // affecting others.
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(currentTimeMillis());
        return calendar;
    }
}
