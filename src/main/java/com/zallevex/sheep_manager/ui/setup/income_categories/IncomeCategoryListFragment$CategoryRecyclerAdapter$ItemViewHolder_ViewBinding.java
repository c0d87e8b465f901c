/*
 * Binds an ItemViewHolder's name TextView and options_menu ImageView from its row view, and clears
 * both references again on unbind.
 */
package com.zallevex.sheep_manager.ui.setup.income_categories;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class IncomeCategoryListFragment$CategoryRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private IncomeCategoryListFragment.CategoryRecyclerAdapter.ItemViewHolder target;

  public IncomeCategoryListFragment$CategoryRecyclerAdapter$ItemViewHolder_ViewBinding(
      IncomeCategoryListFragment.CategoryRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if the id is missing from the
    // row layout or has another view type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    IncomeCategoryListFragment.CategoryRecyclerAdapter.ItemViewHolder target = this.target;
    // The first unbind clears target, so any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.optionsMenu = null;
  }
}
