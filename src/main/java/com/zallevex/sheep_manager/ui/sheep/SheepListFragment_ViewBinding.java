/*
 * Generated ButterKnife binding that fills the fragment's recycler view and empty-text view from
 * the inflated layout, failing at once if either id is missing or has the wrong type, and nulls
 * them again on unbind.
 */
package com.zallevex.sheep_manager.ui.sheep;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

public class SheepListFragment_ViewBinding implements Unbinder {
   private SheepListFragment target;

   public SheepListFragment_ViewBinding(SheepListFragment target, View source) {
      this.target = target;
      target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
      target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
   }

   /**
    * A second unbind throws, because the first one cleared the target reference.
    */
   public void unbind() {
      SheepListFragment target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.mRecyclerView = null;
         target.mEmptyTextView = null;
      }
   }
}
