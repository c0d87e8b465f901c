/*
 * Finds each view by id in the given root view and assigns it to the matching activity field. A
 * view that is missing or of the wrong type fails through findRequiredViewAsType, which gets a
 * description of the field. unbind sets every field back to null and forgets the target, so the
 * binding can be cleared only once.
 */
package com.zallevex.sheep_manager.ui.reports;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.util.CustomSearchableSpinner;
import com.github.mikephil.charting.charts.PieChart;

public class SheepReportActivity_ViewBinding implements Unbinder {
  private SheepReportActivity target;

  /**
   * Fills every field as soon as it is constructed, so the views must already be inflated under
   * source.
   */
  public SheepReportActivity_ViewBinding(SheepReportActivity target, View source) {
    this.target = target;

    target.ramCount = Utils.findRequiredViewAsType(source, R.id.ram_count, "field 'ramCount'", TextView.class);
    target.eweCount = Utils.findRequiredViewAsType(source, R.id.ewe_count, "field 'eweCount'", TextView.class);
    target.lambCount = Utils.findRequiredViewAsType(source, R.id.lamb_count, "field 'lambCount'", TextView.class);
    target.lambs_tv = Utils.findRequiredViewAsType(source, R.id.kids_tv, "field 'lambs_tv'", TextView.class);
    target.wetherCount = Utils.findRequiredViewAsType(source, R.id.wether_count, "field 'wetherCount'", TextView.class);
    target.cattleTotal = Utils.findRequiredViewAsType(source, R.id.cattleTotal, "field 'cattleTotal'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'mChart'", PieChart.class);
    target.genderChart = Utils.findRequiredViewAsType(source, R.id.gender_chart, "field 'genderChart'", PieChart.class);
    target.breedSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'breedSpinner'", CustomSearchableSpinner.class);
    target.groupSpinner = Utils.findRequiredViewAsType(source, R.id.groupSpinner, "field 'groupSpinner'", CustomSearchableSpinner.class);
  }

  @Override
  public void unbind() {
    SheepReportActivity target = this.target;
    // A second call throws, because the first call has set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ramCount = null;
    target.eweCount = null;
    target.lambCount = null;
    target.lambs_tv = null;
    target.wetherCount = null;
    target.cattleTotal = null;
    target.mChart = null;
    target.genderChart = null;
    target.breedSpinner = null;
    target.groupSpinner = null;
  }
}
