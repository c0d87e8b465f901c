/*
 * Chart value formatter that drops the fraction, so 2.9 shows as 2 and -2.9 as -2.
 */
package app.util;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class IntegerFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return String.valueOf((int) value);
    }
}
