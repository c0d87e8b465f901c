/*
 * Assigns the list fragment's recycler view and empty-text view from its inflated root, and nulls
 * both on unbind. onCreateView relies on both being set before it configures the list.
 */
package com.zallevex.sheep_manager.ui.setup.income_categories;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

public class IncomeCategoryListFragment_ViewBinding implements Unbinder {
  private IncomeCategoryListFragment target;

  public IncomeCategoryListFragment_ViewBinding(IncomeCategoryListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    IncomeCategoryListFragment target = this.target;
    // The first unbind clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyTextView = null;
  }
}
