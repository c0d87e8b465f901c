/*
 * Binds PregnancyReportActivity's spinner and records table from a view hierarchy and clears both
 * references again on unbind.
 */
package com.zallevex.sheep_manager.ui.reports;

import android.view.View;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.util.CustomSearchableSpinner;

public class PregnancyReportActivity_ViewBinding implements Unbinder {
  private PregnancyReportActivity target;

  public PregnancyReportActivity_ViewBinding(PregnancyReportActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the view is missing or of another
    // type.
    target.cattleSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'cattleSpinner'", CustomSearchableSpinner.class);
    target.tableRecordsContainer = Utils.findRequiredViewAsType(source, R.id.table_records, "field 'tableRecordsContainer'", TableLayout.class);
  }

  @Override
  public void unbind() {
    PregnancyReportActivity target = this.target;
    // Unbinding works only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cattleSpinner = null;
    target.tableRecordsContainer = null;
  }
}
