/*
 * Connects a CreateEventFragment to the views of its inflated layout, and later disconnects it,
 * using the ButterKnife Unbinder contract. The constructor looks up each required view in the
 * source hierarchy by resource id, casts it and stores it in a matching fragment field. It also
 * wires the add-field button's clicks to the fragment's onAddField. unbind reverses all of this by
 * nulling every fragment field and removing the click listener. The two calls must come in that
 * order and unbind only once; after unbind the fragment's view fields are null.
 */
package com.zallevex.sheep_manager.ui.events;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CreateEventFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; non-null from construction until unbind, which uses the null
   * value to detect a repeated call.
   */
  private CreateEventFragment fragment;

  /**
   * The add-field button kept as a plain View so unbind can detach its click listener after the
   * fragment field has been cleared.
   */
  private View addFieldButtonView;

  /**
   * Each lookup uses findRequiredViewAsType, which fails with an exception if the id is absent
   * from source or the view is not of the requested class. The quoted description such as "field
   * 'date'" only feeds that error message. So every id listed here must exist in the layout passed
   * as source, with a compatible widget type.
   */
  public CreateEventFragment_ViewBinding(final CreateEventFragment fragment, View source) {
    this.fragment = fragment;
    fragment.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
    fragment.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
    fragment.pregnantLayout = Utils.findRequiredViewAsType(source, R.id.pregnantLayout, "field 'pregnantLayout'", LinearLayout.class);
    fragment.serviceDate = Utils.findRequiredViewAsType(source, R.id.serviceDate, "field 'serviceDate'", TextInputEditText.class);
    fragment.serviceDateLayout = Utils.findRequiredViewAsType(source, R.id.serviceDateLayout, "field 'serviceDateLayout'", TextInputLayout.class);
    fragment.deliveryDate = Utils.findRequiredViewAsType(source, R.id.deliveryDate, "field 'deliveryDate'", TextInputEditText.class);
    fragment.deliveryDateLayout = Utils.findRequiredViewAsType(source, R.id.deliveryDateLayout, "field 'deliveryDateLayout'", TextInputLayout.class);
    fragment.returnDate = Utils.findRequiredViewAsType(source, R.id.returnDate, "field 'returnDate'", TextInputEditText.class);
    fragment.returnDateLayout = Utils.findRequiredViewAsType(source, R.id.returnDateLayout, "field 'returnDateLayout'", TextInputLayout.class);
    fragment.fatherTag = Utils.findRequiredViewAsType(source, R.id.fatherTag, "field 'fatherTag'", AutoCompleteTextView.class);
    fragment.fatherTagLayout = Utils.findRequiredViewAsType(source, R.id.fatherTagLayout, "field 'fatherTagLayout'", TextInputLayout.class);
    fragment.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", TextInputEditText.class);
    fragment.eventType = Utils.findRequiredViewAsType(source, R.id.eventType, "field 'eventType'", Spinner.class);
    fragment.tvStage = Utils.findRequiredViewAsType(source, R.id.tvStage, "field 'tvStage'", TextView.class);
    fragment.inserminatedLayout = Utils.findRequiredViewAsType(source, R.id.inserminatedLayout, "field 'inserminatedLayout'", LinearLayout.class);
    fragment.semenLayout = Utils.findRequiredViewAsType(source, R.id.semenLayout, "field 'semenLayout'", TextInputLayout.class);
    fragment.semen = Utils.findRequiredViewAsType(source, R.id.semen, "field 'semen'", AutoCompleteTextView.class);
    fragment.nameOfTechnicianLayout = Utils.findRequiredViewAsType(source, R.id.nameOfTechnicianLayout, "field 'nameOfTechnicianLayout'", TextInputLayout.class);
    fragment.nameOfTechnician = Utils.findRequiredViewAsType(source, R.id.nameOfTechnician, "field 'nameOfTechnician'", AutoCompleteTextView.class);
    fragment.treatedLayout = Utils.findRequiredViewAsType(source, R.id.treatedLayout, "field 'treatedLayout'", LinearLayout.class);
    fragment.symptomsLayout = Utils.findRequiredViewAsType(source, R.id.symptomsLayout, "field 'symptomsLayout'", TextInputLayout.class);
    fragment.symptoms = Utils.findRequiredViewAsType(source, R.id.symptoms, "field 'symptoms'", TextInputEditText.class);
    fragment.diagnosisLayout = Utils.findRequiredViewAsType(source, R.id.diagnosisLayout, "field 'diagnosisLayout'", TextInputLayout.class);
    fragment.diagnosis = Utils.findRequiredViewAsType(source, R.id.diagnosis, "field 'diagnosis'", TextInputEditText.class);
    fragment.treatedByLayout = Utils.findRequiredViewAsType(source, R.id.treatedByLayout, "field 'treatedByLayout'", TextInputLayout.class);
    fragment.treatedBy = Utils.findRequiredViewAsType(source, R.id.treatedBy, "field 'treatedBy'", AutoCompleteTextView.class);
    fragment.vaccinatedLayout = Utils.findRequiredViewAsType(source, R.id.vaccinatedLayout, "field 'vaccinatedLayout'", LinearLayout.class);
    fragment.vaccinationLayout = Utils.findRequiredViewAsType(source, R.id.vaccinationLayout, "field 'vaccinationLayout'", TextInputLayout.class);
    fragment.vaccination = Utils.findRequiredViewAsType(source, R.id.vaccination, "field 'vaccination'", AutoCompleteTextView.class);
    fragment.givesBirthLayout = Utils.findRequiredViewAsType(source, R.id.givesBirthLayout, "field 'givesBirthLayout'", LinearLayout.class);
    fragment.calfTagNoLayout = Utils.findRequiredViewAsType(source, R.id.calfTagNoLayout, "field 'calfTagNoLayout'", TextInputLayout.class);
    // The calfTagNo field is read from the view whose id is kidsTagNo, so a rename of either the
    // field or that layout id must keep this pairing in step.
    fragment.calfTagNo = Utils.findRequiredViewAsType(source, R.id.kidsTagNo, "field 'calfTagNo'", TextInputEditText.class);
    fragment.kidsTotal = Utils.findRequiredViewAsType(source, R.id.kidsTotal, "field 'kidsTotal'", TextInputEditText.class);
    fragment.kidsTotalLayout = Utils.findRequiredViewAsType(source, R.id.kidsTotalLayout, "field 'kidsTotalLayout'", TextInputLayout.class);
    fragment.weighedLayout = Utils.findRequiredViewAsType(source, R.id.weighedLayout, "field 'weighedLayout'", LinearLayout.class);
    fragment.weighedResultLayout = Utils.findRequiredViewAsType(source, R.id.weighedResultLayout, "field 'weighedResultLayout'", TextInputLayout.class);
    fragment.weighedResult = Utils.findRequiredViewAsType(source, R.id.weighedResult, "field 'weighedResult'", TextInputEditText.class);
    fragment.otherLayout = Utils.findRequiredViewAsType(source, R.id.otherLayout, "field 'otherLayout'", LinearLayout.class);
    fragment.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", TextInputLayout.class);
    fragment.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AutoCompleteTextView.class);
    // The field named textView takes the view with id empty_view, and parentLinearLayout below
    // takes child_linear_layout; here too the field names and ids differ.
    fragment.textView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'textView'", TextView.class);
    fragment.tvRow = Utils.findRequiredViewAsType(source, R.id.tvRow, "field 'tvRow'", TableRow.class);
    fragment.parentLinearLayout = Utils.findRequiredViewAsType(source, R.id.child_linear_layout, "field 'parentLinearLayout'", LinearLayout.class);
    // The button is found once as a View because the same object serves two purposes: the cast
    // assigns the typed fragment field and the raw reference is stored for unbind. The description
    // names both the field and the method so a missing id reports both uses.
    View view = Utils.findRequiredView(source, R.id.add_field_button, "field 'addFieldButton' and method 'onAddField'");
    fragment.addFieldButton = Utils.castView(view, R.id.add_field_button, "field 'addFieldButton'", Button.class);
    addFieldButtonView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a double
    // tap should not add two fields at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Calls through the final constructor parameter rather than this.fragment, so the click
        // still reaches the fragment until unbind removes this listener.
        fragment.onAddField(clickedView);
      }
    });
    fragment.piglet_warning = Utils.findRequiredViewAsType(source, R.id.piglet_warning, "field 'piglet_warning'", TextView.class);
  }

  /**
   * Must run after the constructor and at most once; the fragment should read none of its view
   * fields afterwards, since each is left null.
   */
  @Override
  public void unbind() {
    // The field is copied to a local and cleared before the view fields are nulled, so a second
    // call finds null and throws instead of clearing twice.
    CreateEventFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.date = null;
    fragment.dateLayout = null;
    fragment.pregnantLayout = null;
    fragment.serviceDate = null;
    fragment.serviceDateLayout = null;
    fragment.deliveryDate = null;
    fragment.deliveryDateLayout = null;
    fragment.returnDate = null;
    fragment.returnDateLayout = null;
    fragment.fatherTag = null;
    fragment.fatherTagLayout = null;
    fragment.notes = null;
    fragment.eventType = null;
    fragment.tvStage = null;
    fragment.inserminatedLayout = null;
    fragment.semenLayout = null;
    fragment.semen = null;
    fragment.nameOfTechnicianLayout = null;
    fragment.nameOfTechnician = null;
    fragment.treatedLayout = null;
    fragment.symptomsLayout = null;
    fragment.symptoms = null;
    fragment.diagnosisLayout = null;
    fragment.diagnosis = null;
    fragment.treatedByLayout = null;
    fragment.treatedBy = null;
    fragment.vaccinatedLayout = null;
    fragment.vaccinationLayout = null;
    fragment.vaccination = null;
    fragment.givesBirthLayout = null;
    fragment.calfTagNoLayout = null;
    fragment.calfTagNo = null;
    fragment.kidsTotal = null;
    fragment.kidsTotalLayout = null;
    fragment.weighedLayout = null;
    fragment.weighedResultLayout = null;
    fragment.weighedResult = null;
    fragment.otherLayout = null;
    fragment.nameLayout = null;
    fragment.name = null;
    fragment.textView = null;
    fragment.tvRow = null;
    fragment.parentLinearLayout = null;
    fragment.addFieldButton = null;
    fragment.piglet_warning = null;

    // Removing the listener drops the anonymous class, and with it its captured fragment
    // reference, from the button; without this the view hierarchy would keep the fragment
    // reachable.
    addFieldButtonView.setOnClickListener(null);
    addFieldButtonView = null;
  }
}
