/*
 * Gives the splash screen static factories for its navigation actions. Each of the four
 * splash-specific methods wraps one fixed R.id action in an ActionOnlyNavDirections, which carries
 * no arguments. The remaining methods forward to MobileNavigationDirections and return its result
 * unchanged, so the global actions behave the same here as on the other screens. Nothing is stored
 * between calls.
 */
package com.jalbenex.android.ui.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.jalbenex.android.MobileNavigationDirections;
import com.jalbenex.android.R;

public class FragmentSplashDirections {
  /**
   * Private, so the class serves only as a holder of static factories.
   */
  private FragmentSplashDirections() {
  }

  public static NavDirections actionFragmentSplashToNavigationDownloading() {
    // A new directions object is built on each call, and the action id alone identifies the splash
    // transition.
    return new ActionOnlyNavDirections(R.id.action_fragmentSplash_to_navigation_downloading);
  }

  public static NavDirections actionFragmentSplashToNavigationStatus() {
    return new ActionOnlyNavDirections(R.id.action_fragmentSplash_to_navigation_status);
  }

  public static NavDirections actionFragmentSplashToFragmentActivation() {
    return new ActionOnlyNavDirections(R.id.action_fragmentSplash_to_fragmentActivation);
  }

  public static NavDirections actionFragmentSplashToFragmentPermissions() {
    return new ActionOnlyNavDirections(R.id.action_fragmentSplash_to_fragmentPermissions);
  }

  /**
   * From here down, each factory delegates to the shared global action of the same name.
   */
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

  public static MobileNavigationDirections.ActionGlobalNavigationStatusIssues actionGlobalNavigationStatusIssues(
      int numOfIssues) {
    // The issue count is forwarded unchanged; this is the only factory in the class with a
    // parameter.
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
