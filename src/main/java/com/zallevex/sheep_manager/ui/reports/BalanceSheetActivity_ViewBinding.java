/*
 * Copies four views from the inflated layout into the activity's bound fields, by id.
 * findRequiredViewAsType throws when a view is missing or has the wrong type. unbind clears those
 * fields and the stored target, so a second call throws IllegalStateException.
 */
package com.zallevex.sheep_manager.ui.reports;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class BalanceSheetActivity_ViewBinding implements Unbinder {
  private BalanceSheetActivity target;

  public BalanceSheetActivity_ViewBinding(BalanceSheetActivity target, View source) {
    this.target = target;

    target.mIncomeTabLayout = Utils.findRequiredViewAsType(source, R.id.table_assets,
        "field 'mIncomeTabLayout'", TableLayout.class);
    target.mExpensesTabLayout = Utils.findRequiredViewAsType(source, R.id.table_liabilities,
        "field 'mExpensesTabLayout'", TableLayout.class);
    target.mNetWorth = Utils.findRequiredViewAsType(source, R.id.total_liability_and_equity,
        "field 'mNetWorth'", TextView.class);
    target.reportTitle =
        Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'",
            TextView.class);
  }

  @Override
  public void unbind() {
    BalanceSheetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIncomeTabLayout = null;
    target.mExpensesTabLayout = null;
    target.mNetWorth = null;
    target.reportTitle = null;
  }
}
