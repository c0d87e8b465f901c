/*
 * Fills ItemViewHolder's three view fields when ButterKnife.bind runs in its constructor, and
 * clears them again on unbind. Each lookup requires its id in the card layout to be present and of
 * the named type, otherwise Utils throws. unbind works once: it drops the target reference first,
 * so a second call throws IllegalStateException.
 */
package com.zallevex.sheep_manager.ui.sheep;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class ChildrenRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ChildrenRecyclerAdapter.ItemViewHolder target;

  public ChildrenRecyclerAdapter$ItemViewHolder_ViewBinding(ChildrenRecyclerAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.tag = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'tag'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'name'", TextView.class);
    target.goToAnimal = Utils.findRequiredViewAsType(source, R.id.goToAnimal, "field 'goToAnimal'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ChildrenRecyclerAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tag = null;
    target.name = null;
    target.goToAnimal = null;
  }
}
