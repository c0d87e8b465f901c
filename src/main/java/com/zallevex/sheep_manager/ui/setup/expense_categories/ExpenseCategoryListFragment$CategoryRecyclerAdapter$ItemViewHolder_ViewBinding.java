/*
 * Connects the two views of a category row to ItemViewHolder's name and optionsMenu fields by id
 * when constructed, and clears both in unbind.
 */
package com.zallevex.sheep_manager.ui.setup.expense_categories;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class ExpenseCategoryListFragment$CategoryRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ExpenseCategoryListFragment.CategoryRecyclerAdapter.ItemViewHolder target;

  public ExpenseCategoryListFragment$CategoryRecyclerAdapter$ItemViewHolder_ViewBinding(
      ExpenseCategoryListFragment.CategoryRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted field name is used in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpenseCategoryListFragment.CategoryRecyclerAdapter.ItemViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.optionsMenu = null;
  }
}
