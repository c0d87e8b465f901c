/*
 * Binds three views from the activity's layout to EventsListActivity fields: the pager, the tab
 * layout and the extended floating button. Each lookup uses a required-view call, which throws if
 * a view is missing or has the wrong type. unbind later sets those fields and its own target back
 * to null.
 */
package com.zallevex.sheep_manager.ui.events;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class EventsListActivity_ViewBinding implements Unbinder {
  private EventsListActivity target;

  public EventsListActivity_ViewBinding(EventsListActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.fabNew = Utils.findRequiredViewAsType(source, R.id.fab_new, "field 'fabNew'", ExtendedFloatingActionButton.class);
  }

  @Override
  public void unbind() {
    EventsListActivity target = this.target;
    // Clearing target first lets only one unbind run, so a second call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.fabNew = null;
  }
}
