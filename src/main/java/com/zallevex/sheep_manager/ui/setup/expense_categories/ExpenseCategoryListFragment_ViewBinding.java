/*
 * Connects the fragment's recycler view and empty-state text view to its fields by id when
 * constructed. unbind clears both fields and can run only once per binding.
 */
package com.zallevex.sheep_manager.ui.setup.expense_categories;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

public class ExpenseCategoryListFragment_ViewBinding implements Unbinder {
  private ExpenseCategoryListFragment target;

  public ExpenseCategoryListFragment_ViewBinding(ExpenseCategoryListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, naming the field
    // in the error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ExpenseCategoryListFragment target = this.target;
    // target is set to null after the first unbind, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyTextView = null;
  }
}
