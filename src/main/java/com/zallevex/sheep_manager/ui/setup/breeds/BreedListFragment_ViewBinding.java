/*
 * Fills the fragment's recycler view and empty-text fields from the inflated layout and clears
 * them on unbind. Each lookup is required, so the constructor throws if either id is missing from
 * the source view.
 */
package com.zallevex.sheep_manager.ui.setup.breeds;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

public class BreedListFragment_ViewBinding implements Unbinder {
  private BreedListFragment target;

  public BreedListFragment_ViewBinding(BreedListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BreedListFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyTextView = null;
  }
}
