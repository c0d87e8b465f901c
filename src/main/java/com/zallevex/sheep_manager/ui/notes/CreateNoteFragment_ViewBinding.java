/*
 * Looks up the fragment's title and message EditTexts in the inflated view when ButterKnife.bind
 * runs in onCreateView, failing if either id is missing, and nulls both fields in unbind, which
 * throws if called twice.
 */
package com.zallevex.sheep_manager.ui.notes;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class CreateNoteFragment_ViewBinding implements Unbinder {
  private CreateNoteFragment target;

  public CreateNoteFragment_ViewBinding(CreateNoteFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
  }

  @Override
  public void unbind() {
    CreateNoteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.message = null;
  }
}
