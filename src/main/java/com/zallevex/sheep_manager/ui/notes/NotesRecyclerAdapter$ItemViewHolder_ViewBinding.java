/*
 * Binds the five view fields of a notes list row holder to the views with matching ids in the row
 * layout, and clears them again. The constructor looks up each id with a required-view helper cast
 * to TextView or ImageView, so a layout without one of these ids fails when the row is bound
 * rather than later. unbind nulls the same five fields and may run only once per binding.
 */
package com.zallevex.sheep_manager.ui.notes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class NotesRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private NotesRecyclerAdapter.ItemViewHolder target;

  public NotesRecyclerAdapter$ItemViewHolder_ViewBinding(NotesRecyclerAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'date'", TextView.class);
    target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
    target.thumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnail_image, "field 'thumbnailImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotesRecyclerAdapter.ItemViewHolder target = this.target;
    // A second unbind call fails here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.message = null;
    target.date = null;
    target.optionsMenu = null;
    target.thumbnailImage = null;
  }
}
