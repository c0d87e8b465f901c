/*
 * Binds HomeActivity's five cards and its sync button by id, on top of the bindings made by
 * BaseDrawerActivity_ViewBinding, and clears them again in unbind. The super constructor runs
 * first and super.unbind runs last, so the base bindings exist before these and outlive them.
 */
package com.zallevex.sheep_manager.ui.home;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.common.BaseDrawerActivity_ViewBinding;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class HomeActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
  private HomeActivity activity;

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    super(target, source);

    this.activity = target;

    // Each lookup throws if the id is missing or the view has a different type; the quoted field
    // name goes into that error message.
    target.cattleCardView = Utils.findRequiredViewAsType(source, R.id.sheep, "field 'cattleCardView'", CardView.class);
    target.events = Utils.findRequiredViewAsType(source, R.id.events, "field 'events'", CardView.class);
    target.cardFarmSetup = Utils.findRequiredViewAsType(source, R.id.cardFarmSetup, "field 'cardFarmSetup'", CardView.class);
    target.cardTransactions = Utils.findRequiredViewAsType(source, R.id.cardTransactions, "field 'cardTransactions'", CardView.class);
    target.cardReports = Utils.findRequiredViewAsType(source, R.id.cardReports, "field 'cardReports'", CardView.class);
    target.fabSync = Utils.findRequiredViewAsType(source, R.id.fab_sync, "field 'fabSync'", ExtendedFloatingActionButton.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.activity;
    // A second unbind fails here, because the first one nulled activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.cattleCardView = null;
    target.events = null;
    target.cardFarmSetup = null;
    target.cardTransactions = null;
    target.cardReports = null;
    target.fabSync = null;

    super.unbind();
  }
}
