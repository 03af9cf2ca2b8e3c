/*
 * Static shortcuts to the app's global navigation actions for use from FragmentItems. Each method
 * returns what MobileNavigationDirections gives for the same action, so callers here need not name
 * the shared class. The private constructor prevents instances.
 */
package com.jalbenex.android.ui.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.jalbenex.android.MobileNavigationDirections;

public class FragmentItemsDirections {
  private FragmentItemsDirections() {
  }

  @NonNull
  public static NavDirections actionGlobalRegistration() {
    return MobileNavigationDirections.actionGlobalRegistration();
  }

  @NonNull
  public static NavDirections actionGlobalDownloading() {
    return MobileNavigationDirections.actionGlobalDownloading();
  }

  @NonNull
  public static NavDirections actionGlobalPermissions() {
    return MobileNavigationDirections.actionGlobalPermissions();
  }

  @NonNull
  public static NavDirections actionGlobalScanFragment() {
    return MobileNavigationDirections.actionGlobalScanFragment();
  }

  /**
   * numOfIssues is passed straight through as the action's argument, and the concrete action type
   * is returned rather than plain NavDirections.
   */
  @NonNull
  public static MobileNavigationDirections.ActionGlobalNavigationStatusIssues actionGlobalNavigationStatusIssues(
      int numOfIssues) {
    return MobileNavigationDirections.actionGlobalNavigationStatusIssues(numOfIssues);
  }

  @NonNull
  public static NavDirections actionGlobalNavigationStatus() {
    return MobileNavigationDirections.actionGlobalNavigationStatus();
  }

  @NonNull
  public static MobileNavigationDirections.ActionGlobalOverview actionGlobalOverview() {
    return MobileNavigationDirections.actionGlobalOverview();
  }

  /**
   * Returns the concrete ActionGlobalApps type, as the overview, compliance and network methods
   * also return their own types.
   */
  @NonNull
  public static MobileNavigationDirections.ActionGlobalApps actionGlobalApps() {
    return MobileNavigationDirections.actionGlobalApps();
  }

  @NonNull
  public static MobileNavigationDirections.ActionGlobalCompliance actionGlobalCompliance() {
    return MobileNavigationDirections.actionGlobalCompliance();
  }

  @NonNull
  public static MobileNavigationDirections.ActionGlobalNetwork actionGlobalNetwork() {
    return MobileNavigationDirections.actionGlobalNetwork();
  }

  @NonNull
  public static NavDirections actionGlobalFragmentItems() {
    return MobileNavigationDirections.actionGlobalFragmentItems();
  }
}
