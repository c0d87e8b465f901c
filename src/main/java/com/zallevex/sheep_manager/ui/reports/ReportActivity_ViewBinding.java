/*
 * Binds ReportActivity's six report buttons on top of the bindings made by
 * BaseDrawerActivity_ViewBinding, and releases them in reverse order: its own fields first, then
 * the base class's.
 */
package com.zallevex.sheep_manager.ui.reports;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.common.BaseDrawerActivity_ViewBinding;

public class ReportActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
  private ReportActivity target;

  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    // The base class binds its views before this class binds its own buttons.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout or is not an AppCompatButton, so the
    // layout must contain all six buttons.
    target.btnCattle = Utils.findRequiredViewAsType(source, R.id.btn_cattle, "field 'btnCattle'", AppCompatButton.class);
    target.btnEvents = Utils.findRequiredViewAsType(source, R.id.btn_events, "field 'btnEvents'", AppCompatButton.class);
    target.btnTransactions = Utils.findRequiredViewAsType(source, R.id.btn_transactions, "field 'btnTransactions'", AppCompatButton.class);
    target.btnInsemination = Utils.findRequiredViewAsType(source, R.id.btn_inseminations, "field 'btnInsemination'", AppCompatButton.class);
    target.btnPregnancies = Utils.findRequiredViewAsType(source, R.id.btn_pregnancies, "field 'btnPregnancies'", AppCompatButton.class);
    target.btnWeight = Utils.findRequiredViewAsType(source, R.id.btn_weight, "field 'btnWeight'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    // A second unbind throws. target is cleared before the fields so that this check catches
    // repeat calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCattle = null;
    target.btnEvents = null;
    target.btnTransactions = null;
    target.btnInsemination = null;
    target.btnPregnancies = null;
    target.btnWeight = null;

    // Base bindings are released last, after this class's own fields are nulled.
    super.unbind();
  }
}
