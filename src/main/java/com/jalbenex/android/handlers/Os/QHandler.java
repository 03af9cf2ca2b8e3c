/*
 * Adds an overlay permission entry after the entries from the parent handlers, so the list reads
 * app usage, doze, then draw overlays.
 */
package com.jalbenex.android.handlers.Os;

import android.provider.Settings;

import com.jalbenex.android.application.App;
import com.jalbenex.android.ui.activities.permissions.PermissionItem;

import java.util.ArrayList;

public class QHandler extends PieHandler {
    private static final String TAG = "QHandler";

    @Override
    public ArrayList<PermissionItem> getPermissionList() {
        ArrayList<PermissionItem> ans = super.getPermissionList();
        addDrawOverlays(ans);
        return ans;
    }

    void addDrawOverlays(ArrayList<PermissionItem> ans) {
        PermissionItem drawOverlays = new PermissionItem("DRAW_OVERLAYS");
        // Marked granted only when Settings.canDrawOverlays reports that the app may draw over
        // other apps.
        if (Settings.canDrawOverlays(App.getInstance())) {
            drawOverlays.isGranted = true;
        }
        ans.add(drawOverlays);
    }
}
