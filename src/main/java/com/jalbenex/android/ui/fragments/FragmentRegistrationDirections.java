/*
 * Static factories for navigation from the registration screen. Two actions belong to this screen,
 * leading to the permissions and QR screens. Each is an ActionOnlyNavDirections built from its
 * action id and carries no arguments. The remaining methods forward to the global actions of the
 * same name in MobileNavigationDirections.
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

public class FragmentRegistrationDirections {
  /**
   * Private constructor; only the static factories are used.
   */
  private FragmentRegistrationDirections() {
  }

  @NonNull
  public static NavDirections actionFragmentRegistrationToFragmentPermissions() {
    // A new object per call, wrapping just the action id for the move to the permissions screen.
    return new ActionOnlyNavDirections(R.id.action_fragmentRegistration_to_fragmentPermissions);
  }

  @NonNull
  public static NavDirections actionFragmentRegistrationToFragmentQR() {
    // Same pattern for the QR screen: action id only, no arguments.
    return new ActionOnlyNavDirections(R.id.action_fragmentRegistration_to_fragmentQR);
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

  @NonNull
  public static ActionGlobalNavigationStatusIssues actionGlobalNavigationStatusIssues(
      int numOfIssues) {
    // The issue count is handed on unchanged to the global action.
    return MobileNavigationDirections.actionGlobalNavigationStatusIssues(numOfIssues);
  }

  @NonNull
  public static NavDirections actionGlobalNavigationStatus() {
    return MobileNavigationDirections.actionGlobalNavigationStatus();
  }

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
