/*
 * Builds the navigation actions available from the activity history screen. Two methods wrap this
 * fragment's own action ids, the pop action and the move to the about screen, in
 * ActionOnlyNavDirections. The others forward to MobileNavigationDirections, so the graph-wide
 * actions can also be reached through this class.
 */
package com.jalbenex.android.ui.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.jalbenex.android.MobileNavigationDirections;
import com.jalbenex.android.R;

public class FragmentActivityHistoryDirections {
    /**
     * A private constructor keeps the class from being instantiated from outside; it only holds
     * static factories.
     */
    private FragmentActivityHistoryDirections() {
    }

    public static NavDirections actionNavigationActivityHistoryPop() {
        // Uses the same action id that FragmentActivityHistory passes to NavigationHelper when up
        // is pressed.
        return new ActionOnlyNavDirections(R.id.action_navigation_activity_history_pop);
    }

    public static NavDirections actionNavigationActivityHistoryToNavigationAbout() {
        // FragmentActivityHistory's landscape toolbar navigates to navigation_about by destination
        // id, not through this action.
        return new ActionOnlyNavDirections(R.id.action_navigation_activity_history_to_navigation_about);
    }

    public static NavDirections actionGlobalRegistration() {
        return MobileNavigationDirections.actionGlobalRegistration();
    }

    public static NavDirections actionGlobalDownloading() {
        return MobileNavigationDirections.actionGlobalDownloading();
    }

    public static NavDirections actionGlobalPermissions() {
        return MobileNavigationDirections.actionGlobalPermissions();
    }

    public static NavDirections actionGlobalScanFragment() {
        return MobileNavigationDirections.actionGlobalScanFragment();
    }

    /**
     * numOfIssues is the only argument taken by any method here, and it is handed through
     * unchanged.
     */
    public static MobileNavigationDirections.ActionGlobalNavigationStatusIssues actionGlobalNavigationStatusIssues(
            int numOfIssues) {
        return MobileNavigationDirections.actionGlobalNavigationStatusIssues(numOfIssues);
    }

    public static NavDirections actionGlobalNavigationStatus() {
        return MobileNavigationDirections.actionGlobalNavigationStatus();
    }

    /**
     * This method and the next three return their specific action classes rather than plain
     * NavDirections.
     */
    public static MobileNavigationDirections.ActionGlobalOverview actionGlobalOverview() {
        return MobileNavigationDirections.actionGlobalOverview();
    }

    public static MobileNavigationDirections.ActionGlobalApps actionGlobalApps() {
        return MobileNavigationDirections.actionGlobalApps();
    }

    public static MobileNavigationDirections.ActionGlobalCompliance actionGlobalCompliance() {
        return MobileNavigationDirections.actionGlobalCompliance();
    }

    public static MobileNavigationDirections.ActionGlobalNetwork actionGlobalNetwork() {
        return MobileNavigationDirections.actionGlobalNetwork();
    }

    public static NavDirections actionGlobalFragmentItems() {
        return MobileNavigationDirections.actionGlobalFragmentItems();
    }
}
