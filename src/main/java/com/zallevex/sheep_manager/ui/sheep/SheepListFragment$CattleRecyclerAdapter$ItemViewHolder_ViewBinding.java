/*
 * Generated ButterKnife binding for one sheep card. It looks up the tag, name and gender text
 * views and the options, sync and head image views by id and casts each to its field type. It
 * fails right away if a view is missing, and clears all six fields again on unbind.
 */
package com.zallevex.sheep_manager.ui.sheep;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class SheepListFragment$CattleRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
   private SheepListFragment.CattleRecyclerAdapter.ItemViewHolder target;

   /**
    * Each lookup checks both presence and type, and its message names the field, so a changed
    * cardview_sheep layout fails when the holder is created and not when a row is bound.
    */
   public SheepListFragment$CattleRecyclerAdapter$ItemViewHolder_ViewBinding(SheepListFragment.CattleRecyclerAdapter.ItemViewHolder target, View source) {
      this.target = target;
      target.tag = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'tag'", TextView.class);
      target.name = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'name'", TextView.class);
      target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", TextView.class);
      target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
      target.syncImage = Utils.findRequiredViewAsType(source, R.id.favorite_status, "field 'syncImage'", ImageView.class);
      target.cattleHead = Utils.findRequiredViewAsType(source, R.id.cattleHead, "field 'cattleHead'", ImageView.class);
   }

   /**
    * Can run only once per binding; the first call drops the target, so a second call throws
    * IllegalStateException.
    */
   public void unbind() {
      SheepListFragment.CattleRecyclerAdapter.ItemViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.tag = null;
         target.name = null;
         target.gender = null;
         target.optionsMenu = null;
         target.syncImage = null;
         target.cattleHead = null;
      }
   }
}
