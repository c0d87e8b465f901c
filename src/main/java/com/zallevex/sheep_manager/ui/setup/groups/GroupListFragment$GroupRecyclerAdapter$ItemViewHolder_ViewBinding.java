/*
 * Butter Knife view binding for the list row holder. The constructor finds the name, count and
 * options views in the row and assigns them to the holder, failing if any required view is missing
 * or has another type. unbind clears those references once; a second call throws because target is
 * already null.
 */
package com.zallevex.sheep_manager.ui.setup.groups;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class GroupListFragment$GroupRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private GroupListFragment.GroupRecyclerAdapter.ItemViewHolder target;

  @UiThread
  public GroupListFragment$GroupRecyclerAdapter$ItemViewHolder_ViewBinding(
      GroupListFragment.GroupRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'name'", TextView.class);
    target.cattleCount = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'cattleCount'", TextView.class);
    target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupListFragment.GroupRecyclerAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.cattleCount = null;
    target.optionsMenu = null;
  }
}
