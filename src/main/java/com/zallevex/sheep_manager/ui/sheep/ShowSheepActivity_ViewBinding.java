/*
 * Binds the pager, tab strip and header image of a ShowSheepActivity to its fields, looked up
 * under the given root view. unbind() nulls them once and throws IllegalStateException if it is
 * called again.
 */
package com.zallevex.sheep_manager.ui.sheep;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.google.android.material.tabs.TabLayout;

public class ShowSheepActivity_ViewBinding implements Unbinder {
  private ShowSheepActivity target;

  public ShowSheepActivity_ViewBinding(ShowSheepActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    // The header image is looked up under R.id.cattleHead and must be an ImageView.
    target.cattleHead = Utils.findRequiredViewAsType(source, R.id.cattleHead, "field 'cattleHead'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShowSheepActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.cattleHead = null;
  }
}
