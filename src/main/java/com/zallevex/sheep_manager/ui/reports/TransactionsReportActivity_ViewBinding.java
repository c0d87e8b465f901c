/*
 * Connects the seven view fields of TransactionsReportActivity to views under a given root. The
 * constructor looks each one up by id and requires it to exist with the stated type; unbind later
 * sets all seven to null. The instance holds the activity until unbind, and a second unbind throws
 * IllegalStateException.
 */
package com.zallevex.sheep_manager.ui.reports;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.github.mikephil.charting.charts.PieChart;

public class TransactionsReportActivity_ViewBinding implements Unbinder {
  private TransactionsReportActivity target;

  public TransactionsReportActivity_ViewBinding(TransactionsReportActivity target, View source) {
    this.target = target;

    // The field description string goes into the failure message when an id is absent or has
    // another view type.
    target.mTotalAssets = Utils.findRequiredViewAsType(source, R.id.total_assets, "field 'mTotalAssets'", TextView.class);
    target.mTotalLiabilities = Utils.findRequiredViewAsType(source, R.id.total_liabilities, "field 'mTotalLiabilities'", TextView.class);
    target.mNetWorth = Utils.findRequiredViewAsType(source, R.id.net_worth, "field 'mNetWorth'", TextView.class);
    target.mBalanceSheetButton = Utils.findRequiredViewAsType(source, R.id.btn_balance_sheet, "field 'mBalanceSheetButton'", Button.class);
    target.mLineChartButton = Utils.findRequiredViewAsType(source, R.id.btn_line_chart, "field 'mLineChartButton'", Button.class);
    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'mChart'", PieChart.class);
  }

  @Override
  public void unbind() {
    TransactionsReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind fail at the check above instead of clearing
    // the fields again.
    this.target = null;

    target.mTotalAssets = null;
    target.mTotalLiabilities = null;
    target.mNetWorth = null;
    target.mBalanceSheetButton = null;
    target.mLineChartButton = null;
    target.reportTitle = null;
    target.mChart = null;
  }
}
