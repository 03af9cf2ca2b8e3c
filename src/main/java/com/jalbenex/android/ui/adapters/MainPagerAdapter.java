/*
 * Supplies a three-page swipe pager whose pages are all FragmentItems instances, built with the
 * arguments 1, 2 and 3 for positions 0, 1 and 2. Page titles come from string resources read
 * through the App singleton. Because the adapter extends FragmentStatePagerAdapter, pages that
 * scroll away can be destroyed and their saved state restored later; restoreState logs any failure
 * in that step instead of letting it propagate.
 */
package com.jalbenex.android.ui.adapters;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;
import com.jalbenex.android.ui.fragments.FragmentItems;

import java.util.Locale;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private final String TAG = "MainPagerAdapter";

    public MainPagerAdapter(FragmentManager fm) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT moves only the visible page to RESUMED; the
        // neighbouring pages the pager keeps alive stay at STARTED.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
    @Override
    public Fragment getItem(int position) {
        // Each position maps to a new FragmentItems whose argument is one higher, so position 0
        // builds FragmentItems(1).
        switch (position) {
            case 0:
                return new FragmentItems(1);

            case 1:
                return new FragmentItems(2);

            case 2:
                return new FragmentItems(3);
        }
        // Reached only for positions outside 0 to 2, which the pager does not request while
        // getCount returns 3.
        return null;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in getItem and getPageTitle, or the pager would
        // ask for a page that comes back null.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return App.getInstance().getResources().getString(R.string.overview_apps_tab_title);

            case 1:
                return App.getInstance().getResources().getString(R.string.overview_compliance_tab_title);

            case 2:
                return App.getInstance().getResources().getString(R.string.overview_network_tab_title);
        }

        // Positions without a case fall back to the base adapter's title.
        return super.getPageTitle(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // A failure while restoring page state is logged along with the exception and then
        // dropped, so the pager continues without the saved state.
        try {
            JalbeNexLogger.addLog(TAG, "restoreState");
            super.restoreState(state, loader);
        } catch (Exception e) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Error Restore State of Fragment : %s", e.getMessage()));
            JalbeNexLogger.addException(e);
        }
    }
}
