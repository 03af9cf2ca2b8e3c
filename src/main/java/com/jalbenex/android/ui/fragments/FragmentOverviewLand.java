/*
 * Landscape overview page that hosts a FragmentItems child in fragment_item_container and titles
 * the activity toolbar with the category. onCreate reads the category from the "Type" argument.
 * onViewCreated then passes it to the child and builds the title from the overview title, a ">"
 * separator and the category's tab title.
 */
package com.jalbenex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.R;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Locale;

public class FragmentOverviewLand extends BaseFragment {

    private final String TAG = "FragmentOverviewLand";

    private Toolbar toolbar;
    /**
     * Category code matching FragmentItems.DisplayType; it stays 0 when the arguments are missing.
     */
    private int type;

    public FragmentOverviewLand() {
        super();
    }

    @Override
    View initView(LayoutInflater inflater, ViewGroup container) {
        JalbeNexLogger.addLog(TAG, "initView()...");
        return inflater.inflate(R.layout.fragment_overview_all, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No arguments means a null bundle and an exception, which is only logged, so type keeps 0
        // and no saved state is consulted.
        try {
            Bundle bundle = this.getArguments();
            int typeArg = bundle.getInt("Type");
            JalbeNexLogger.addLog(getLogTag(), String.format(Locale.getDefault(), "onCreate()... found type: %d", typeArg));
            type = typeArg;
        } catch (Exception e) {
            JalbeNexLogger.addLog(getLogTag(), String.format(Locale.getDefault(), "onCreate()... exception while getting arguments: %s", e.getMessage()));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        JalbeNexLogger.addLog(TAG, "onViewCreated()...");

        Fragment childFragment = getChildFragmentManager().findFragmentById(R.id.fragment_item_container);
        // The cast assumes the container holds a FragmentItems; setType only changes what the
        // child loads at its next onStart.
        if (childFragment != null) {
            FragmentItems fi = (FragmentItems) childFragment;
            fi.setType(type);
        }

        // The toolbar is looked up in the activity's app bar, not in this fragment's layout, so
        // the changes below apply to the shared toolbar.
        AppBarLayout appBar = requireActivity().findViewById(R.id.appBarLayout);
        toolbar = appBar.findViewById(R.id.toolbar);

        // Clears the navigation icon so no up arrow shows, in line with displayHomeAsUpEnabled
        // returning false.
        toolbar.setNavigationIcon(null);
        toolbar.setTitle(getToolbarTitle(type));
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    boolean showBottomNavigation() {
        return true;
    }

    @Override
    boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    boolean showActionBar() {
        return false;
    }

    @Override
    int getActionBarTitle() {
        return R.string.navbar_overview;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    void onBackPressed() {
    }

    /**
     * NETWORK, for example, yields the overview title, " > ", then the network tab title. For
     * THREATS or an unknown code no case matches, and nothing follows the separator.
     */
    private String getToolbarTitle(int type) {

        String toolbarItemTitle = "";

        switch (type) {
            case FragmentItems.DisplayType.APPS:
                toolbarItemTitle = getResources().getString(R.string.overview_apps_tab_title);
                break;
            case FragmentItems.DisplayType.COMPLIANCE:
                toolbarItemTitle = getResources().getString(R.string.overview_compliance_tab_title);
                break;
            case FragmentItems.DisplayType.NETWORK:
                toolbarItemTitle = getResources().getString(R.string.overview_network_tab_title);
                break;
            default:
                break;
        }

        return String.format("%s > %s", getResources().getString(getActionBarTitle()), toolbarItemTitle);
    }
}
