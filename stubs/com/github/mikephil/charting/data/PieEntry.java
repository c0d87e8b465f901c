// Stand-in for the chart library's PieEntry: one slice of a pie, its value and its label or data.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private String label;
    private Object data;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public PieEntry(float value, Object data) {
        super(0f, value);
        this.data = data;
    }
}
