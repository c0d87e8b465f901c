/*
 * ButterKnife binding for FarmSetupActivity. The constructor looks up the four required CardViews
 * in the given source view and stores them in the activity's fields. unbind clears those fields
 * and the stored target, so it can run only once.
 */
package com.zallevex.sheep_manager.ui.setup;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class FarmSetupActivity_ViewBinding implements Unbinder {
  private FarmSetupActivity target;

  public FarmSetupActivity_ViewBinding(FarmSetupActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from source or the view is not a CardView;
    // the quoted text names the field in that error.
    target.cardExpenseCategories = Utils.findRequiredViewAsType(source, R.id.cardExpenseCategories, "field 'cardExpenseCategories'", CardView.class);
    target.cardIncomeCategories = Utils.findRequiredViewAsType(source, R.id.cardIncomeCategories, "field 'cardIncomeCategories'", CardView.class);
    target.cardBreeds = Utils.findRequiredViewAsType(source, R.id.cardBreeds, "field 'cardBreeds'", CardView.class);
    target.cardGroups = Utils.findRequiredViewAsType(source, R.id.cardGroups, "field 'cardGroups'", CardView.class);
  }

  @Override
  public void unbind() {
    FarmSetupActivity target = this.target;
    // Because target is set to null on the first call, a second unbind throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardExpenseCategories = null;
    target.cardIncomeCategories = null;
    target.cardBreeds = null;
    target.cardGroups = null;
  }
}
