/*
 * Produces java.sql.Timestamp values: now reads the system clock, and parseUtc reads a UTC
 * date-time text, first with milliseconds and then without, into a Timestamp of epoch
 * milliseconds.
 */
package app.util;

import java.sql.Timestamp;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class TimeUtils {

    public static final Timestamp EPOCH = new Timestamp(0);

    private static final DateTimeZone UTC_ZONE = DateTimeZone.forID("UTC");
    private static final DateTimeFormatter SECONDS_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MILLIS_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS");

    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    public static Timestamp parseUtc(String utcString) {
        // The millisecond pattern is tried first; text lacking the .SSS part fails it and falls
        // through to the seconds pattern, and both are read in UTC regardless of the device zone.
        try {
            DateTime dateTime =
                    MILLIS_FORMATTER
                            .withZone(UTC_ZONE)
                            .parseDateTime(utcString);
            return new Timestamp(dateTime.getMillis());
        } catch (IllegalArgumentException e) {
            try {
                DateTime dateTime =
                        SECONDS_FORMATTER
                                .withZone(UTC_ZONE)
                                .parseDateTime(utcString);
                return new Timestamp(dateTime.getMillis());
            } catch (IllegalArgumentException e2) {
                // The thrown exception keeps the second failure as its cause; the first one is
                // discarded.
                IllegalArgumentException e3 = new IllegalArgumentException(
                        "Unknown utcString = '" + utcString + "'.",
                        e2);
                throw e3;
            }
        }
    }
}
