/*
 * Gives the QR screen static factories for navigation targets. It has no action of its own: every
 * method forwards to the global action of the same name in MobileNavigationDirections and returns
 * that call's result unchanged.
 */
package com.jalbenex.android.ui.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.jalbenex.android.MobileNavigationDirections;
import com.jalbenex.android.MobileNavigationDirections.ActionGlobalApps;
import com.jalbenex.android.MobileNavigationDirections.ActionGlobalCompliance;
import com.jalbenex.android.MobileNavigationDirections.ActionGlobalNavigationStatusIssues;
import com.jalbenex.android.MobileNavigationDirections.ActionGlobalNetwork;
import com.jalbenex.android.MobileNavigationDirections.ActionGlobalOverview;

public class FragmentQRDirections {
  /**
   * Private so this holder of static factories cannot be instantiated.
   */
  private FragmentQRDirections() {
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
    // The issue count goes straight through to the global action.
    return MobileNavigationDirections.actionGlobalNavigationStatusIssues(numOfIssues);
  }

  @NonNull
  public static NavDirections actionGlobalNavigationStatus() {
    return MobileNavigationDirections.actionGlobalNavigationStatus();
  }

  @NonNull
  public static ActionGlobalOverview actionGlobalOverview() {
    // Returns ActionGlobalOverview rather than NavDirections, as the apps, compliance and network
    // factories return their own types, so callers keep the concrete type.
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
