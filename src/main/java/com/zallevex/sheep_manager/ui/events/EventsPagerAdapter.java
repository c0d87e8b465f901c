package com.zallevex.sheep_manager.ui.events;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * EventsListActivity's two tabs: page 0 lists individual events, page 1 mass events. Only the
 * current page's fragment shows its menu items.
 */
public class EventsPagerAdapter extends FragmentPagerAdapter {

    public EventsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new GeneralEventsFragment() : new MassEventsFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Individual" : "Mass";
    }
}
