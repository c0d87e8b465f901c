/*
 * Wires the view fields of LansaTixActivity and later releases them. The constructor looks up each
 * view in source by ID and assigns it to the matching field of target. unbind sets the same fields
 * back to null, so the activity no longer holds references to those views.
 */
package com.zallevex.sheep_manager.ui.reports;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.util.CustomSearchableSpinner;

/**
 * Binds each annotated field of LansaTixActivity to its view in the layout;
 * findRequiredViewAsType fails immediately if an ID is missing or has the wrong type.
 */
public class LansaTixActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a repeated call.
     */
    private LansaTixActivity target;

    public LansaTixActivity_ViewBinding(LansaTixActivity target, View source) {
        this.target = target;

        target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
        target.number_of_active_cattle = Utils.findRequiredViewAsType(source, R.id.number_of_active_cattle, "field 'number_of_active_cattle'", TextView.class);
        target.btn_export_weight_report = Utils.findRequiredViewAsType(source, R.id.btn_export_weight_report, "field 'btn_export_weight_report'", TextView.class);
        target.number_of_active_cattle_with_weight_records = Utils.findRequiredViewAsType(source, R.id.number_of_active_cattle_with_weight_records, "field 'number_of_active_cattle_with_weight_records'", TextView.class);
        target.number_of_active_cattle_with_no_weight_records = Utils.findRequiredViewAsType(source, R.id.number_of_active_cattle_with_no_weight_records, "field 'number_of_active_cattle_with_no_weight_records'", TextView.class);
        // The spinner is looked up as CustomSearchableSpinner, so a layout that puts another view
        // type at toolbar_spinner fails here.
        target.cattleSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'cattleSpinner'", CustomSearchableSpinner.class);
        target.tableLayout = Utils.findRequiredViewAsType(source, R.id.table_records, "field 'tableLayout'", TableLayout.class);
    }

    @Override
    public void unbind() {
        LansaTixActivity target = this.target;
        // Only the first unbind succeeds; any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field assigned in the constructor is cleared, including the spinner and the table.
        target.reportTitle = null;
        target.number_of_active_cattle = null;
        target.btn_export_weight_report = null;
        target.number_of_active_cattle_with_weight_records = null;
        target.number_of_active_cattle_with_no_weight_records = null;
        target.cattleSpinner = null;
        target.tableLayout = null;

    }
}
