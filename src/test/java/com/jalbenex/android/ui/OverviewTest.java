package com.jalbenex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OverviewTest extends ScreenTest {
    @Test
    public void listsTheAppsComplianceAndNetworkInItsTabs() throws Exception {
        startAppliance();
        installApk("com.example.notes", "a notes app".getBytes(StandardCharsets.UTF_8));
        setUpDevice();
        launch();
        waitForView("status screen", R.id.btnScanDevice);
        activity.findViewById(R.id.navigation_overview).performClick();
        ViewPager pager = waitForView("overview", R.id.viewPagerStatus_New);

        waitFor("apps tab", () -> shownTitles(pager).contains(PackageHelper.getAppName("com.example.notes")));
        pager.setCurrentItem(1);
        waitFor("compliance tab", () -> !shownTitles(pager).isEmpty());
        assertTrue(((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.tvItemsHeader).isShown());
        List<String> compliance = shownTitles(pager);
        pager.setCurrentItem(2);
        waitFor("network tab", () -> !shownTitles(pager).isEmpty() && !shownTitles(pager).equals(compliance));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void showsTheListsBesideTheSideMenuOnATablet() throws Exception {
        setUpDevice();
        // The lists ask the activity for its display, which Robolectric gives only to activity contexts.
        System.setProperty("robolectric.createActivityContexts", "true");
        try {
            launch();
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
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
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        if (page.getView() != null) {
            RecyclerView list = page.getView().findViewById(R.id.rvItemsRecyclerView);
            for (int j = 0; j < list.getChildCount(); j++) {
                titles.add(((TextView) list.getChildAt(j).findViewById(R.id.tvTwoLineIconTitle)).getText().toString());
            }
        }
        return titles;
    }
}
