/*
 * Static factories for the navigation actions available from the about destination. One action
 * points at activity history from this screen, and every other factory forwards to the global
 * action of the same name in MobileNavigationDirections.
 */
package com.jalbenex.android.ui.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.jalbenex.android.MobileNavigationDirections;
import com.jalbenex.android.R;

public class FragmentAboutDirections {
  /**
   * Only static factories are exposed, so the constructor is private to prevent instances.
   */
  private FragmentAboutDirections() {
  }

  public static NavDirections actionNavigationAboutToNavigationActivityHistory() {
    // This action takes no arguments, so ActionOnlyNavDirections carries just the action id.
    return new ActionOnlyNavDirections(R.id.action_navigation_about_to_navigation_activity_history);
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
   * The issue count is passed straight through to the global action that opens the status issues
   * screen.
   */
  public static MobileNavigationDirections.ActionGlobalNavigationStatusIssues actionGlobalNavigationStatusIssues(
      int numOfIssues) {
    return MobileNavigationDirections.actionGlobalNavigationStatusIssues(numOfIssues);
  }

  public static NavDirections actionGlobalNavigationStatus() {
    return MobileNavigationDirections.actionGlobalNavigationStatus();
  }

  /**
   * This factory and the three after it return the specific directions types from
   * MobileNavigationDirections rather than the plain NavDirections interface.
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
