/*
 * Supplies navigation targets for the permissions screen as static factory methods whose results a
 * caller hands to a navigation controller. The one action specific to this screen, to the
 * downloading destination, is built here as an ActionOnlyNavDirections from its action id, so it
 * carries no arguments. Every other method forwards to the global action of the same name in
 * MobileNavigationDirections and returns what that call returns.
 */
package com.jalbenex.android.ui.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.jalbenex.android.MobileNavigationDirections;
import com.jalbenex.android.MobileNavigationDirections.ActionGlobalApps;
import com.jalbenex.android.MobileNavigationDirections.ActionGlobalCompliance;
import com.jalbenex.android.MobileNavigationDirections.ActionGlobalNavigationStatusIssues;
import com.jalbenex.android.MobileNavigationDirections.ActionGlobalNetwork;
import com.jalbenex.android.MobileNavigationDirections.ActionGlobalOverview;
import com.jalbenex.android.R;

public class FragmentPermissionsDirections {
  /**
   * Private constructor: the class holds only static factories and is never instantiated.
   */
  private FragmentPermissionsDirections() {
  }

  @NonNull
  public static NavDirections actionFragmentPermissionsToNavigationDownloading() {
    // Each call returns a new object wrapping only the action id, with no arguments attached.
    return new ActionOnlyNavDirections(R.id.action_fragmentPermissions_to_navigation_downloading);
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
   * numOfIssues is passed through unchanged, and the result keeps its concrete type instead of
   * being widened to NavDirections.
   */
  @NonNull
  public static ActionGlobalNavigationStatusIssues actionGlobalNavigationStatusIssues(
      int numOfIssues) {
    return MobileNavigationDirections.actionGlobalNavigationStatusIssues(numOfIssues);
  }

  @NonNull
  public static NavDirections actionGlobalNavigationStatus() {
    return MobileNavigationDirections.actionGlobalNavigationStatus();
  }

  /**
   * The overview, apps, compliance and network factories likewise return the concrete global
   * action types.
   */
  @NonNull
  public static ActionGlobalOverview actionGlobalOverview() {
    return MobileNavigationDirections.actionGlobalOverview();
  }

  @NonNull
  public static ActionGlobalApps actionGlobalApps() {
    return MobileNavigationDirections.actionGlobalApps();
  }

  @NonNull
  public static ActionGlobalCompliance actionGlobalCompliance() {
    return MobileNavigationDirections.actionGlobalCompliance();
  }

  @NonNull
  public static ActionGlobalNetwork actionGlobalNetwork() {
    return MobileNavigationDirections.actionGlobalNetwork();
  }

  @NonNull
  public static NavDirections actionGlobalFragmentItems() {
    return MobileNavigationDirections.actionGlobalFragmentItems();
  }
}
