/*
 * Binds one breed list row. The constructor looks up the three row views by id in the given source
 * view and stores them on the holder, and unbind later nulls those fields and drops the stored
 * holder.
 */
package com.zallevex.sheep_manager.ui.setup.breeds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class BreedListFragment$BreedRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private BreedListFragment.BreedRecyclerAdapter.ItemViewHolder target;

  public BreedListFragment$BreedRecyclerAdapter$ItemViewHolder_ViewBinding(
      BreedListFragment.BreedRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'name'", TextView.class);
    target.cattleCount = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'cattleCount'", TextView.class);
    target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    BreedListFragment.BreedRecyclerAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.cattleCount = null;
    target.optionsMenu = null;
  }
}
