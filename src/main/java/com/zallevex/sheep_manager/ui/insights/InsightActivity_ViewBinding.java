/*
 * Binds InsightActivity's four table fields to the views found by id under source, and unbind
 * clears them again. A binding is meant to be bound once and unbound once.
 */
package com.zallevex.sheep_manager.ui.insights;

import android.view.View;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class InsightActivity_ViewBinding implements Unbinder {
  private InsightActivity target;

  /**
   * findRequiredViewAsType throws when an id is absent or the view is not a TableLayout. The
   * quoted field name identifies the field in that error.
   */
  public InsightActivity_ViewBinding(InsightActivity target, View source) {
    this.target = target;

    target.tableRecordsContainer = Utils.findRequiredViewAsType(source, R.id.table_records, "field 'tableRecordsContainer'", TableLayout.class);
    target.tableRecordsHeatContainer = Utils.findRequiredViewAsType(source, R.id.table_records_heat, "field 'tableRecordsHeatContainer'", TableLayout.class);
    target.tableRecordsWeaningContainer = Utils.findRequiredViewAsType(source, R.id.table_records_weaning, "field 'tableRecordsWeaningContainer'", TableLayout.class);
    target.tableRecordsBreedingContainer = Utils.findRequiredViewAsType(source, R.id.table_records_breeding, "field 'tableRecordsBreedingContainer'", TableLayout.class);
  }

  @Override
  public void unbind() {
    InsightActivity target = this.target;
    // A second unbind throws, because the first call has already set target to null. The fields
    // are then nulled so the activity no longer holds these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tableRecordsContainer = null;
    target.tableRecordsHeatContainer = null;
    target.tableRecordsWeaningContainer = null;
    target.tableRecordsBreedingContainer = null;
  }
}
