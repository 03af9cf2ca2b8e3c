/*
 * Shows a static downloading layout with the action bar and bottom navigation hidden and back
 * presses ignored; it keeps no state beyond its log tag.
 */
package com.jalbenex.android.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbenex.android.R;

public class FragmentDownloading extends BaseFragment {
    private final String TAG = FragmentDownloading.class.getSimpleName();

    @Override
    View initView(LayoutInflater inflater, ViewGroup container) {
        // Registered before inflation; the onBackPressed override below does nothing, so back
        // presses routed to it have no effect.
        registerOnBackPressed();

        return inflater.inflate(R.layout.fragment_downloading, container, false);
    }


    @Override
    public void onDestroyView() {
        // Adds nothing to the superclass cleanup.
        super.onDestroyView();
    }

    @Override
    void onBackPressed() {

    }

    @Override
    int getActionBarTitle() {
        return 0;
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
    boolean showBottomNavigation() {
        return false;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
