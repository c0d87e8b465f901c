/*
 * Connects the counter labels of an events report screen to the activity's fields, and later
 * detaches them. The constructor looks up every label in the inflated view tree and stores it on
 * the activity. unbind drops all of those references. The constructor must run after the layout is
 * in place. unbind may run only once per binding, because a second call throws.
 */
package com.zallevex.sheep_manager.ui.reports;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class EventsReportActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are filled. unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private EventsReportActivity target;

  /**
   * Every lookup is required. If source lacks one of the ids, or that view is not a TextView, the
   * library throws with the field named in the message. A layout missing any counter therefore
   * fails at bind time rather than later with a null label.
   */
  public EventsReportActivity_ViewBinding(EventsReportActivity target, View source) {
    this.target = target;

    // The quoted text only appears in the error message of a failed lookup. Keep it in step with
    // the field name when renaming.
    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.treated_count = Utils.findRequiredViewAsType(source, R.id.treated_count, "field 'treated_count'", TextView.class);
    target.weaned_count = Utils.findRequiredViewAsType(source, R.id.weaned_count, "field 'weaned_count'", TextView.class);
    target.gave_birth_count = Utils.findRequiredViewAsType(source, R.id.gave_birth_count, "field 'gave_birth_count'", TextView.class);
    target.dry_off_count = Utils.findRequiredViewAsType(source, R.id.dry_off_count, "field 'dry_off_count'", TextView.class);
    target.inseminated_count = Utils.findRequiredViewAsType(source, R.id.inseminated_count, "field 'inseminated_count'", TextView.class);
    target.pregnant_count = Utils.findRequiredViewAsType(source, R.id.pregnant_count, "field 'pregnant_count'", TextView.class);
    target.abortions_count = Utils.findRequiredViewAsType(source, R.id.abortions_count, "field 'abortions_count'", TextView.class);
    target.castrated_count = Utils.findRequiredViewAsType(source, R.id.castrated_count, "field 'castrated_count'", TextView.class);
    target.vaccinated_count = Utils.findRequiredViewAsType(source, R.id.vaccinated_count, "field 'vaccinated_count'", TextView.class);
    target.weighed_count = Utils.findRequiredViewAsType(source, R.id.weighed_count, "field 'weighed_count'", TextView.class);
    target.others_count = Utils.findRequiredViewAsType(source, R.id.others_count, "field 'others_count'", TextView.class);
    // vaccination_count and vaccinated_count are two separate ids. Each field is bound to the id
    // of the same name, so swapping them would show the wrong number under each label.
    target.vaccination_count = Utils.findRequiredViewAsType(source, R.id.vaccination_count, "field 'vaccination_count'", TextView.class);
    target.herd_spraying_count = Utils.findRequiredViewAsType(source, R.id.herd_spraying_count, "field 'herd_spraying_count'", TextView.class);
    target.deworming_count = Utils.findRequiredViewAsType(source, R.id.deworming_count, "field 'deworming_count'", TextView.class);
    target.treatment_count = Utils.findRequiredViewAsType(source, R.id.treatment_count, "field 'treatment_count'", TextView.class);
    target.hoof_trimming_count = Utils.findRequiredViewAsType(source, R.id.hoof_trimming_count, "field 'hoof_trimming_count'", TextView.class);
    target.tagging_count = Utils.findRequiredViewAsType(source, R.id.tagging_count, "field 'tagging_count'", TextView.class);
    target.mass_events_others_count = Utils.findRequiredViewAsType(source, R.id.mass_events_others_count, "field 'mass_events_others_count'", TextView.class);
    target.sold_cattle_count = Utils.findRequiredViewAsType(source, R.id.sold_cattle_count, "field 'sold_cattle_count'", TextView.class);
    target.dead_cattle_count = Utils.findRequiredViewAsType(source, R.id.dead_cattle_count, "field 'dead_cattle_count'", TextView.class);
    target.lost_cattle_count = Utils.findRequiredViewAsType(source, R.id.lost_cattle_count, "field 'lost_cattle_count'", TextView.class);
    target.archive_others_count = Utils.findRequiredViewAsType(source, R.id.archive_others_count, "field 'archive_others_count'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the clearing below still has
    // an activity to work on.
    EventsReportActivity target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from holding the old views after unbinding. This list
    // must cover the same fields the constructor assigned.
    target.reportTitle = null;
    target.treated_count = null;
    target.weaned_count = null;
    target.gave_birth_count = null;
    target.dry_off_count = null;
    target.inseminated_count = null;
    target.pregnant_count = null;
    target.abortions_count = null;
    target.castrated_count = null;
    target.vaccinated_count = null;
    target.weighed_count = null;
    target.others_count = null;
    target.vaccination_count = null;
    target.herd_spraying_count = null;
    target.deworming_count = null;
    target.treatment_count = null;
    target.hoof_trimming_count = null;
    target.tagging_count = null;
    target.mass_events_others_count = null;
    target.sold_cattle_count = null;
    target.dead_cattle_count = null;
    target.lost_cattle_count = null;
    target.archive_others_count = null;
  }
}
