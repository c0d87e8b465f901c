/*
 * Connects each field of an event card's view holder to its view in the inflated card layout, and
 * later releases those references, by implementing ButterKnife's Unbinder. The constructor looks
 * up every view by resource id under the given root and assigns it directly to the holder's
 * package-visible fields. unbind clears the same fields. A holder must go through the constructor
 * before its fields are read. Each binding object can be unbound only once, because a second call
 * throws.
 */
package com.zallevex.sheep_manager.ui.events;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class EventsRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this object fills. unbind resets it to null, which is how a second unbind
   * call is detected.
   */
  private EventsRecyclerAdapter.ItemViewHolder target;

  public EventsRecyclerAdapter$ItemViewHolder_ViewBinding(EventsRecyclerAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required. If no view with the id exists under source, or it is not of the
    // given class, the lookup fails with an error quoting the description (such as field 'date').
    // A layout that drops a row therefore breaks card creation instead of leaving a null field.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.tagNo = Utils.findRequiredViewAsType(source, R.id.tagNo, "field 'tagNo'", TextView.class);
    target.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", TextView.class);
    target.typeRow = Utils.findRequiredViewAsType(source, R.id.typeRow, "field 'typeRow'", TableRow.class);
    target.serviceDateRow = Utils.findRequiredViewAsType(source, R.id.serviceDateRow, "field 'serviceDateRow'", TableRow.class);
    target.serviceDate = Utils.findRequiredViewAsType(source, R.id.serviceDate, "field 'serviceDate'", TextView.class);
    target.deliveryDateRow = Utils.findRequiredViewAsType(source, R.id.deliveryDateRow, "field 'deliveryDateRow'", TableRow.class);
    target.deliveryDate = Utils.findRequiredViewAsType(source, R.id.deliveryDate, "field 'deliveryDate'", TextView.class);
    target.returnDateRow = Utils.findRequiredViewAsType(source, R.id.returnDateRow, "field 'returnDateRow'", TableRow.class);
    target.returnDate = Utils.findRequiredViewAsType(source, R.id.returnDate, "field 'returnDate'", TextView.class);
    target.vaccination = Utils.findRequiredViewAsType(source, R.id.vaccination, "field 'vaccination'", TextView.class);
    target.vaccinationRow = Utils.findRequiredViewAsType(source, R.id.vaccinationRow, "field 'vaccinationRow'", TableRow.class);
    target.semen = Utils.findRequiredViewAsType(source, R.id.semen, "field 'semen'", TextView.class);
    target.semenRow = Utils.findRequiredViewAsType(source, R.id.semenRow, "field 'semenRow'", TableRow.class);
    target.technician = Utils.findRequiredViewAsType(source, R.id.technician, "field 'technician'", TextView.class);
    target.technicianRow = Utils.findRequiredViewAsType(source, R.id.technicianRow, "field 'technicianRow'", TableRow.class);
    target.diagnosis = Utils.findRequiredViewAsType(source, R.id.diagnosis, "field 'diagnosis'", TextView.class);
    target.diagnosisRow = Utils.findRequiredViewAsType(source, R.id.diagnosisRow, "field 'diagnosisRow'", TableRow.class);
    target.symptoms = Utils.findRequiredViewAsType(source, R.id.symptoms, "field 'symptoms'", TextView.class);
    target.symptomsRow = Utils.findRequiredViewAsType(source, R.id.symptomsRow, "field 'symptomsRow'", TableRow.class);
    target.treatedBy = Utils.findRequiredViewAsType(source, R.id.treatedBy, "field 'treatedBy'", TextView.class);
    target.treatedByRow = Utils.findRequiredViewAsType(source, R.id.treatedByRow, "field 'treatedByRow'", TableRow.class);
    // The calfTagNo field is filled from the view with id kidsTagNo, while its row uses
    // calfTagNoRow. Renaming either id in the layout means changing this lookup and the matching
    // annotation in the holder.
    target.calfTagNo = Utils.findRequiredViewAsType(source, R.id.kidsTagNo, "field 'calfTagNo'", TextView.class);
    target.calfTagNoRow = Utils.findRequiredViewAsType(source, R.id.calfTagNoRow, "field 'calfTagNoRow'", TableRow.class);
    target.fatherTag = Utils.findRequiredViewAsType(source, R.id.fatherTag, "field 'fatherTag'", TextView.class);
    target.fatherTagRow = Utils.findRequiredViewAsType(source, R.id.fatherTagRow, "field 'fatherTagRow'", TableRow.class);
    target.kidsTotal = Utils.findRequiredViewAsType(source, R.id.kidsTotal, "field 'kidsTotal'", TextView.class);
    target.kidsTotalRow = Utils.findRequiredViewAsType(source, R.id.kidsTotalRow, "field 'kidsTotalRow'", TableRow.class);
    target.weighedResult = Utils.findRequiredViewAsType(source, R.id.weighedResult, "field 'weighedResult'", TextView.class);
    target.weighedResultRow = Utils.findRequiredViewAsType(source, R.id.weighedResultRow, "field 'weighedResultRow'", TableRow.class);
    // The options icon is requested as an ImageView and the jump button as an ImageButton. The
    // layout must keep these views assignable to those classes, or the lookup fails.
    target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
    target.goToAnimal = Utils.findRequiredViewAsType(source, R.id.goToAnimal, "field 'goToAnimal'", ImageButton.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before the views are nulled. A
    // repeat call then sees null and throws IllegalStateException instead of running again.
    EventsRecyclerAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so the holder no longer points at
    // the card's views. A view added to one list has to be added to the other as well.
    target.date = null;
    target.type = null;
    target.tagNo = null;
    target.notes = null;
    target.typeRow = null;
    target.serviceDateRow = null;
    target.serviceDate = null;
    target.deliveryDateRow = null;
    target.deliveryDate = null;
    target.returnDateRow = null;
    target.returnDate = null;
    target.vaccination = null;
    target.vaccinationRow = null;
    target.semen = null;
    target.semenRow = null;
    target.technician = null;
    target.technicianRow = null;
    target.diagnosis = null;
    target.diagnosisRow = null;
    target.symptoms = null;
    target.symptomsRow = null;
    target.treatedBy = null;
    target.treatedByRow = null;
    target.calfTagNo = null;
    target.calfTagNoRow = null;
    target.fatherTag = null;
    target.fatherTagRow = null;
    target.kidsTotal = null;
    target.kidsTotalRow = null;
    target.weighedResult = null;
    target.weighedResultRow = null;
    target.optionsMenu = null;
    target.goToAnimal = null;
  }
}
