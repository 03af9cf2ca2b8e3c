/*
 * Wraps the NavController of the activity's nav_host_fragment as a cached singleton. getInstance
 * rebuilds the wrapper whenever the activity's hash code differs from the stored one, so a
 * recreated activity gets a controller from its own fragment manager. navigate logs the labels of
 * the current and target destinations, then navigates, and it logs failures instead of throwing
 * them.
 */
package com.jalbenex.android.Helpers;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.jalbenex.android.R;

import java.util.Locale;

public class NavigationHelper {

  private static final String TAG = "NavigationHelper";
  private final NavController navController;
  private static NavigationHelper INSTANCE;
  /**
   * Hash code of the activity the cached instance was built for; each getInstance call compares
   * against it.
   */
  private static int ACTIVITY_HASH_CODE;

  public static NavigationHelper getInstance(FragmentActivity activity) {
    if (INSTANCE == null || ACTIVITY_HASH_CODE != activity.hashCode()) {
      // creating a new instance in case it hasn't been created yet (or activity recreated)
      INSTANCE = new NavigationHelper(activity);
      ACTIVITY_HASH_CODE = activity.hashCode();
    }

    return INSTANCE;
  }

  private NavigationHelper(FragmentActivity activity) {
    final FragmentManager fragmentManager = activity.getSupportFragmentManager();
    // The cast and getNavController require the layout to host a NavHostFragment with this id, and
    // that fragment must already exist when the constructor runs.
    final NavHostFragment navHostFragment = (NavHostFragment) fragmentManager.findFragmentById(R.id.nav_host_fragment);
    navController = navHostFragment.getNavController();
  }



  public void navigate(int navId) {
    navigate(navId, null);
  }

  public void navigate(int navId, Bundle args) {
    try {
      // This inner try guards only the logging, so a failure while building the labels never
      // prevents the navigate call below.
      try {
        final NavDestination currentDestination = navController.getCurrentDestination();
        final String currentDestinationLabelStr;

        // A null node means the id is not a destination in the current graph; that case is only
        // logged here.
        final NavDestination destination = navController.getGraph().findNode(navId);
        final String destinationLabelStr;


        if (currentDestination == null) {
          currentDestinationLabelStr = "[currentDestination is null]";
        } else {
          // Appending "" turns a null label into the text "null" instead of throwing.
          currentDestinationLabelStr = currentDestination.getLabel() + "";
        }


        if (destination == null) {
          destinationLabelStr = "[node is null]";
        } else {
          destinationLabelStr = destination.getLabel() + "";
        }

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "navigate(): navigating from %s to %s",
            currentDestinationLabelStr,
            destinationLabelStr)
        );
      } catch (Exception e) {
        JalbeNexLogger.addException(e);
      }

      navController.navigate(navId, args);

    } catch (Exception e) {
      // An exception from navigate, such as one for an id that cannot be reached from the current
      // destination, is logged with the id and then dropped.
      JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "navigate(): failed to navigate to %d", navId));
    }
  }


  public NavDestination getDestination() {
    return navController.getCurrentDestination();
  }





}
