// Stand-in for the chart library's ValueFormatter (MPAndroidChart is not served by the registry):
// turns a chart value into the text drawn beside it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
