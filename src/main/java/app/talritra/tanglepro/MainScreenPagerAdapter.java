/*
 * Supplies the main screen's ViewPager with a new fragment on each getItem call. Any position from
 * 2 up gets the Others page, so noOfTabs alone decides how many pages exist.
 */
package app.talritra.tanglepro;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The main screen's pages in the tab order: 0 Favorite, 1 Options, 2 Others.
 */
public class MainScreenPagerAdapter extends FragmentPagerAdapter {
    private final int noOfTabs;

    MainScreenPagerAdapter(FragmentManager fragmentManager, int noOfTabs) {
        // Only the page on screen is resumed; the pages beside it stop at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.noOfTabs = noOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FavoriteOptionsFragment();
            case 1:
                return new OptionsFragment();
            default:
                return new MoreAppsFragment();
        }
    }

    @Override
    public int getCount() {
        return noOfTabs;
    }
}
