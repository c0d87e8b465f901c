/*
 * Connects LineChartActivity's reportTitle and mChart fields to the report_title and line_chart
 * views in the given view, failing if either is missing or of another type; unbind clears them
 * again.
 */
package com.zallevex.sheep_manager.ui.reports;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.github.mikephil.charting.charts.LineChart;

public class LineChartActivity_ViewBinding implements Unbinder {
  private LineChartActivity target;

  public LineChartActivity_ViewBinding(LineChartActivity target, View source) {
    this.target = target;

    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'mChart'", LineChart.class);
  }

  @Override
  public void unbind() {
    LineChartActivity target = this.target;
    // A second unbind throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reportTitle = null;
    target.mChart = null;
  }
}
