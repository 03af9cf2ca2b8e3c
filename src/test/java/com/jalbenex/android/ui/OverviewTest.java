package com.jalbenex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Surface;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.jalbenex.android.Helpers.DeviceInfoHelper;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.R;
import com.jalbenex.android.ui.adapters.AdapterItems;
import com.jalbenex.android.ui.viewHolders.AdapterItemsViewHolder;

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
        installApk("com.example.diary", "a diary app".getBytes(StandardCharsets.UTF_8));
        setUpDevice();
        launch();
        waitForView("status screen", R.id.btnScanDevice);
        activity.findViewById(R.id.navigation_overview).performClick();
        ViewPager pager = waitForView("overview", R.id.viewPagerStatus_New);

        String notes = PackageHelper.getAppName("com.example.notes");
        String diary = PackageHelper.getAppName("com.example.diary");
        waitFor("apps tab", () -> shownTitles(pager).contains(notes) && shownTitles(pager).contains(diary));
        // The diary is uninstalled; the row that showed the notes app is bound to it: the row shows neither.
        RecyclerView apps = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.rvItemsRecyclerView);
        AdapterItemsViewHolder notesRow = null;
        int diaryPosition = -1;
        for (int j = 0; j < apps.getChildCount(); j++) {
            AdapterItemsViewHolder row = (AdapterItemsViewHolder) apps.getChildViewHolder(apps.getChildAt(j));
            notesRow = row.getTitle().equals(notes) ? row : notesRow;
            diaryPosition = row.getTitle().equals(diary) ? row.getAdapterPosition() : diaryPosition;
        }
        shadowOf(activity.getPackageManager()).removePackage("com.example.diary");
        ((AdapterItems) apps.getAdapter()).onBindViewHolder(notesRow, diaryPosition);
        assertFalse(notesRow.itemView.isShown());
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
        // The lists beside the menu are for the tablet turned sideways from its natural orientation.
        shadowOf(activity.getDisplay()).setRotation(Surface.ROTATION_90);
        assertTrue(DeviceInfoHelper.isDeviceInLandscapeOrientation(activity));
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
