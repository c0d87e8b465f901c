/*
 * Binds the activity's records table from the inflated layout and clears it again on unbind. The
 * lookup throws if the table view is missing or is not a TableLayout. A second unbind throws
 * because the stored target is already null.
 */
package com.zallevex.sheep_manager.ui.reports;

import android.view.View;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class InseminationInsightsActivity_ViewBinding implements Unbinder {
  private InseminationInsightsActivity target;

  public InseminationInsightsActivity_ViewBinding(InseminationInsightsActivity target,
      View source) {
    this.target = target;

    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.table_records, "field 'tableLayout'", TableLayout.class);
  }

  @Override
  public void unbind() {
    InseminationInsightsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tableLayout = null;
  }
}
