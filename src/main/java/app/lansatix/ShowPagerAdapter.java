/*
 * Supplies the two pages of a tabbed pager: position 0 shows a details fragment titled "Details"
 * and position 1 an events fragment titled "Events".
 */
package app.lansatix;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zallevex.sheep_manager.ui.sheep.ShowDetailsFragment;
import com.zallevex.sheep_manager.ui.sheep.ShowEventsFragment;

import java.util.Objects;

public class ShowPagerAdapter extends FragmentPagerAdapter {

    public ShowPagerAdapter(FragmentManager fragment) {
        super(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position exists in the
        // manager yet, so a new instance each time is expected.
        Fragment fragment = null;
        if (position == 0) {
            fragment = new ShowDetailsFragment();
        } else if (position == 1) {
            fragment = new ShowEventsFragment();
        }
        // Any position other than 0 or 1 throws NullPointerException here.
        return Objects.requireNonNull(fragment);
    }

    @Override
    public int getCount() {
        // Must match the number of branches in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 and 1 return a null title.
        String pageTitle = null;
        if (position == 0) {
            pageTitle = "Details";
        } else if (position == 1) {
            pageTitle = "Events";
        }

        return pageTitle;
    }
}
