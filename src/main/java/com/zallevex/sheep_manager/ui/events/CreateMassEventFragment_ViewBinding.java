/*
 * ButterKnife binder for CreateMassEventFragment: the constructor looks up each view in the
 * inflated layout by id and assigns it to the fragment's fields, and unbind clears them again.
 * ButterKnife.bind(this, root) in the fragment creates it, and the assignments need the fragment
 * fields to stay visible within this package.
 */
package com.zallevex.sheep_manager.ui.events;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CreateMassEventFragment_ViewBinding implements Unbinder {
    private CreateMassEventFragment target;

    public CreateMassEventFragment_ViewBinding(CreateMassEventFragment target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is missing from the layout or the view has
        // another type, so the layout and the fields must stay in step.
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
        target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
        target.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", TextInputEditText.class);
        target.eventType = Utils.findRequiredViewAsType(source, R.id.eventType, "field 'eventType'", Spinner.class);
        target.vaccinatedLayout = Utils.findRequiredViewAsType(source, R.id.vaccinatedLayout, "field 'vaccinatedLayout'", LinearLayout.class);
        target.vaccinationLayout = Utils.findRequiredViewAsType(source, R.id.vaccinationLayout, "field 'vaccinationLayout'", TextInputLayout.class);
        target.vaccination = Utils.findRequiredViewAsType(source, R.id.vaccination, "field 'vaccination'", AutoCompleteTextView.class);
        target.otherLayout = Utils.findRequiredViewAsType(source, R.id.otherLayout, "field 'otherLayout'", LinearLayout.class);
        target.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", TextInputLayout.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AutoCompleteTextView.class);
    }

    @Override
    public void unbind() {
        CreateMassEventFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views; any use of them after this sees null.
        target.date = null;
        target.dateLayout = null;
        target.notes = null;
        target.eventType = null;
        target.vaccinatedLayout = null;
        target.vaccinationLayout = null;
        target.vaccination = null;
        target.otherLayout = null;
        target.nameLayout = null;
        target.name = null;
    }
}
