/*
 * Top-level overview screen: a ViewPager filled by MainPagerAdapter with child fragments, tied to
 * a TabLayout that shows one tab per page. Setup happens in onViewCreated in a fixed order: first
 * the pager, then the tabs, then an optional jump to a tab named in the arguments. Each onResume
 * also asks ActionHelper to run policy enforcement.
 */
package com.jalbenex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.R;
import com.jalbenex.android.ui.adapters.MainPagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class FragmentOverview extends BaseFragment {

    private final String TAG = "FragmentOverview";

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    boolean showActionBar() {
        return true;
    }

    @Override
    int getActionBarTitle() {
        return R.string.navbar_overview;
    }

    @Override
    boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    boolean showBottomNavigation() {
        return true;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    void onBackPressed() {
        // Nothing to do
    }

    @Override
    View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        JalbeNexLogger.addLog(TAG, "onViewCreated()...");
        initUI(view);
        navigateToFromNotification();
    }

    @Override
    public void onResume() {
        super.onResume();
        JalbeNexLogger.addLog(TAG, "onResume()");
        // Runs on every resume, so each return to this screen triggers enforcement again with both
        // flags false.
        ActionHelper.runActionEnforcePolicy(false, false);
    }

    private void initUI(View theView) {
        JalbeNexLogger.addLog(TAG, "initUI()...");
        initPager(theView);
        initTabLayout(theView);
    }

    private void initPager(View theView) {
        JalbeNexLogger.addLog(TAG, "initPager()...");
        viewPager = theView.findViewById(R.id.viewPagerStatus_New);
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager()));
        viewPager.setCurrentItem(0);
        viewPager.setVisibility(View.VISIBLE);
    }

    private void initTabLayout(View theView) {
        JalbeNexLogger.addLog(TAG, "initTabLayout()...");
        tabLayout = theView.findViewById(R.id.overview_tab_layout_New);
        // Must run after initPager, because it links to the viewPager field that initPager sets.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    private void navigateToFromNotification() {
        // With no arguments the getInt call throws and the exception is ignored, leaving page 0. A
        // bundle without "TabID" also gives 0, so a notification opens, for example, tab 2 only by
        // supplying that value.
        try {
            Bundle bundle = this.getArguments();
            int TAB_ID = bundle.getInt("TabID");
            viewPager.setCurrentItem(TAB_ID);
        } catch (Exception ignored) { }
    }
}
