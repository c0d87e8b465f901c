package app.util;

import java.sql.Timestamp;

import org.joda.time.format.a_2;
import org.joda.time.format.b_2;
import qe.f_2;
import re.d_2;

public final class TimeUtils {

    /**
     * Zero millis, the Unix epoch.
     */
    public static final Timestamp EPOCH = new Timestamp(0);

    private static final f_2 UTC_ZONE = f_2.f("UTC");
    private static final b_2 SECONDS_FORMATTER = a_2.b("yyyy-MM-dd HH:mm:ss");
    private static final b_2 MILLIS_FORMATTER = a_2.b("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Wall-clock time, so it moves if the device clock is changed.
     */
    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * Both patterns are parsed in UTC. The millisecond pattern is tried first, then the
     * seconds-only one.
     */
    public static Timestamp parseUtc(String utcString) {
        try {
            d_2 dateTime =
                    MILLIS_FORMATTER
                            .o(UTC_ZONE)
                            .d(utcString);
            return new Timestamp(dateTime.e());
        } catch (IllegalArgumentException e) {
            try {
                d_2 dateTime =
                        SECONDS_FORMATTER
                                .o(UTC_ZONE)
                                .d(utcString);
                return new Timestamp(dateTime.e());
            } catch (IllegalArgumentException e2) {
                // The message keeps the bad input, and the cause is the failure of the
                // seconds-only pattern.
                IllegalArgumentException e3 = new IllegalArgumentException(
                        "Unknown utcString = '" + utcString + "'.",
                        e2);
                throw e3;
            }
        }
    }
}
