/*
 * Binds the five view fields of InseminationReportActivity by id from a given root view and later
 * clears them. The constructor fails through Utils.findRequiredViewAsType when a required view is
 * absent or of the wrong type. unbind nulls each field once and throws IllegalStateException if
 * called again.
 */
package com.zallevex.sheep_manager.ui.reports;

import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.util.CustomSearchableSpinner;

public class InseminationReportActivity_ViewBinding implements Unbinder {
  private InseminationReportActivity target;

  public InseminationReportActivity_ViewBinding(InseminationReportActivity target, View source) {
    this.target = target;

    target.reportTitle = Utils.findRequiredViewAsType(source,
        R.id.report_title, "field 'reportTitle'", TextView.class);
    target.records_tv = Utils.findRequiredViewAsType(source,
        R.id.records_tv, "field 'records_tv'", TextView.class);
    target.cattleSpinner = Utils.findRequiredViewAsType(source,
        R.id.toolbar_spinner, "field 'cattleSpinner'", CustomSearchableSpinner.class);
    target.tableRecordsContainer = Utils.findRequiredViewAsType(source,
        R.id.table_records, "field 'tableRecordsContainer'", TableLayout.class);
    target.mBalanceSheetButton = Utils.findRequiredViewAsType(source,
        R.id.btn_balance_sheet, "field 'mBalanceSheetButton'", Button.class);
  }

  /**
   * Clearing target before the fields is what lets a second call be detected; nulling the fields
   * drops the activity's references to its views.
   */
  @Override
  public void unbind() {
    InseminationReportActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.reportTitle = null;
    target.records_tv = null;
    target.cattleSpinner = null;
    target.tableRecordsContainer = null;
    target.mBalanceSheetButton = null;
  }
}
