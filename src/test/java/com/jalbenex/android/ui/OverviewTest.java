package com.jalbenex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.jalbenex.android.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

public class OverviewTest extends ScreenTest {
    @Test
    public void listsTheAppsComplianceAndNetworkInItsTabs() throws Exception {
        setUpDevice();
        launch();
        waitForView("status screen", R.id.btnScanDevice);
        activity.findViewById(R.id.navigation_overview).performClick();
        ViewPager pager = waitForView("overview", R.id.viewPagerStatus_New);

        assertTrue(shownTitles(pager).contains(activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString()));
        pager.setCurrentItem(1);
        waitFor("compliance tab", () -> !shownTitles(pager).isEmpty());
        assertTrue(activity.findViewById(R.id.tvItemsHeader).isShown());
        List<String> compliance = shownTitles(pager);
        pager.setCurrentItem(2);
        waitFor("network tab", () -> !shownTitles(pager).isEmpty() && !shownTitles(pager).equals(compliance));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void showsTheListsBesideTheSideMenuOnATablet() throws Exception {
        setUpDevice();
        launch();
        waitForView("status screen", R.id.btnScanDevice);
        NavigationView side = activity.findViewById(R.id.nav_view);
        side.getMenu().performIdentifierAction(R.id.nav_network, 0);
        Toolbar toolbar = waitForView("network list", R.id.toolbar);
        assertEquals(String.format("%s > %s", activity.getString(R.string.navbar_overview), activity.getString(R.string.overview_network_tab_title)),
                toolbar.getTitle().toString());
        assertTrue(side.getMenu().findItem(R.id.nav_network).isChecked());
        RecyclerView list = activity.findViewById(R.id.rvItemsRecyclerView);
        waitFor("network items", () -> list.getChildCount() > 0);
    }

    /** Titles of the rows that the visible page of the overview shows. */
    private List<String> shownTitles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.rvItemsRecyclerView);
            if (list == null || !list.isShown() || pager.getChildAt(i).getLeft() != pager.getScrollX()) {
                continue;
            }
            for (int j = 0; j < list.getChildCount(); j++) {
                TextView title = list.getChildAt(j).findViewById(R.id.tvTwoLineIconTitle);
                if (title == null) {
                    title = list.getChildAt(j).findViewById(R.id.tvOneLineIconTitle);
                }
                if (title != null) {
                    titles.add(title.getText().toString());
                }
            }
        }
        return titles;
    }
}
