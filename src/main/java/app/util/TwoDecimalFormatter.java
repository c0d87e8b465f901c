/*
 * Chart value formatter rounding to two places in the default locale, so 3.14159 becomes "3.14 "
 * with a trailing space.
 */
package app.util;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class TwoDecimalFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return String.format("%.2f %s", value, "");
    }
}
