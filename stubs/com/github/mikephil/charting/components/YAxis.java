// Stand-in for the chart library's YAxis: a vertical axis of a line chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
