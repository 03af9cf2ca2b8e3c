package com.jalbenex.android.Helpers;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

public class SnackBarHelper {

    private static final String TAG = "SnackBarHelper";

    /**
     * Shows the text at the bottom of the activity's content view. A null activity is ignored.
     */
    public static void showSnackBar(Activity activity, String text, int duration) {
        if (activity == null) {
            JalbeNexLogger.addLog(TAG, "showSnackBar() no activity");
            return;
        }
        Snackbar.make(activity.findViewById(android.R.id.content), text, duration).show();
    }
}
