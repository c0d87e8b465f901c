/*
 * Connects CreateSheepFragment's form fields to views in its inflated layout and later releases
 * them. The constructor looks up twenty-two views by id, each required and cast to the field's
 * declared type, and assigns them straight onto the fragment, so those fields cannot be private.
 * unbind reverses this by nulling every field, and it may be called only once per binding.
 */
package com.zallevex.sheep_manager.ui.sheep;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CreateSheepFragment_ViewBinding implements Unbinder {
  private CreateSheepFragment target;

  public CreateSheepFragment_ViewBinding(CreateSheepFragment target, View source) {
    // target is stored before any lookup; if a lookup throws, the fields already assigned on the
    // fragment stay set.
    this.target = target;

    // Text inputs are paired with their TextInputLayout wrappers; notes is the only input with no
    // layout bound.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextInputEditText.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", TextInputLayout.class);
    target.tagNo = Utils.findRequiredViewAsType(source, R.id.tagNo, "field 'tagNo'", TextInputEditText.class);
    target.tagNoLayout = Utils.findRequiredViewAsType(source, R.id.tagNoLayout, "field 'tagNoLayout'", TextInputLayout.class);
    target.dob = Utils.findRequiredViewAsType(source, R.id.dob, "field 'dob'", TextInputEditText.class);
    target.dobLayout = Utils.findRequiredViewAsType(source, R.id.dobLayout, "field 'dobLayout'", TextInputLayout.class);
    target.farmEntryDate = Utils.findRequiredViewAsType(source, R.id.farmEntryDate, "field 'farmEntryDate'", TextInputEditText.class);
    target.farmEntryDateLayout = Utils.findRequiredViewAsType(source, R.id.farmEntryDateLayout, "field 'farmEntryDateLayout'", TextInputLayout.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextInputEditText.class);
    target.weightLayout = Utils.findRequiredViewAsType(source, R.id.weightLayout, "field 'weightLayout'", TextInputLayout.class);
    target.otherCattleSource = Utils.findRequiredViewAsType(source, R.id.otherCattleSource, "field 'otherCattleSource'", TextInputEditText.class);
    target.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", TextInputEditText.class);
    target.otherCattleSourceLayout = Utils.findRequiredViewAsType(source, R.id.otherCattleSourceLayout, "field 'otherCattleSourceLayout'", TextInputLayout.class);
    // gender, stage and addCase are plain Spinners while breed and group use
    // CustomSearchableSpinner; a view whose class differs from the requested one makes the lookup
    // throw instead of returning a wrongly typed view.
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", Spinner.class);
    target.stage = Utils.findRequiredViewAsType(source, R.id.stage, "field 'stage'", Spinner.class);
    target.addCase = Utils.findRequiredViewAsType(source, R.id.addCase, "field 'addCase'", Spinner.class);
    target.breed = Utils.findRequiredViewAsType(source, R.id.breed, "field 'breed'", CustomSearchableSpinner.class);
    target.motherTagLayout = Utils.findRequiredViewAsType(source, R.id.motherTagLayout, "field 'motherTagLayout'", TextInputLayout.class);
    target.motherTag = Utils.findRequiredViewAsType(source, R.id.motherTag, "field 'motherTag'", AutoCompleteTextView.class);
    target.fatherTagLayout = Utils.findRequiredViewAsType(source, R.id.fatherTagLayout, "field 'fatherTagLayout'", TextInputLayout.class);
    target.fatherTag = Utils.findRequiredViewAsType(source, R.id.fatherTag, "field 'fatherTag'", AutoCompleteTextView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", CustomSearchableSpinner.class);
  }

  @Override
  public void unbind() {
    // Copying target locally and nulling this.target before clearing the fields makes a repeated
    // unbind fail fast with IllegalStateException.
    CreateSheepFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field lets the fragment outlive its view hierarchy without holding the
    // old views; this list has to match the constructor field for field.
    target.name = null;
    target.nameLayout = null;
    target.tagNo = null;
    target.tagNoLayout = null;
    target.dob = null;
    target.dobLayout = null;
    target.farmEntryDate = null;
    target.farmEntryDateLayout = null;
    target.weight = null;
    target.weightLayout = null;
    target.otherCattleSource = null;
    target.notes = null;
    target.otherCattleSourceLayout = null;
    target.gender = null;
    target.stage = null;
    target.addCase = null;
    target.breed = null;
    target.motherTagLayout = null;
    target.motherTag = null;
    target.fatherTagLayout = null;
    target.fatherTag = null;
    target.group = null;
  }
}
