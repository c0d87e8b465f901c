/*
 * Binds the events list and its empty-state text onto a ShowEventsFragment, and clears both fields
 * again in unbind(). unbind() throws if it is called a second time.
 */
package com.zallevex.sheep_manager.ui.sheep;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

public class ShowEventsFragment_ViewBinding implements Unbinder {
  private ShowEventsFragment target;

  public ShowEventsFragment_ViewBinding(ShowEventsFragment target, View source) {
    this.target = target;

    // Both ids must be present in the inflated layout with these widget types, or construction
    // fails here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ShowEventsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyTextView = null;
  }
}
