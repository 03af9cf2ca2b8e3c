/*
 * Gives the status screen static factories for the app-wide navigation actions. Each method
 * forwards to the factory of the same name in MobileNavigationDirections and returns its result
 * unchanged, so navigating from this screen uses the same actions as the other screens. The class
 * keeps no state and needs no order of calls.
 */
package com.jalbenex.android.ui.fragments;

import androidx.navigation.NavDirections;

import com.jalbenex.android.MobileNavigationDirections;

public class FragmentStatusDirections {
  /**
   * Private, so the class is used only through its static methods and is never instantiated.
   */
  private FragmentStatusDirections() {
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
   * The issue count is handed on unchanged; this is the only factory here that takes a parameter.
   */
  public static MobileNavigationDirections.ActionGlobalNavigationStatusIssues actionGlobalNavigationStatusIssues(
      int numOfIssues) {
    return MobileNavigationDirections.actionGlobalNavigationStatusIssues(numOfIssues);
  }

  public static NavDirections actionGlobalNavigationStatus() {
    return MobileNavigationDirections.actionGlobalNavigationStatus();
  }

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
