/*
 * Holds the default currency code as a static string; compareTo ranks every pair of instances as
 * equal.
 */
package app.model;

public final class DefaultCurrency implements Comparable<DefaultCurrency> {
    public static String DEFAULT_CURRENCY = "USD";

    @Override
    public int compareTo(DefaultCurrency other) {
        return 0;
    }
}
