/*
 * Asks the OS-specific handler for its permission list, stores it on the results object and marks
 * the action as succeeded. It runs synchronously and has no failure path of its own.
 */
package com.jalbenex.android.actions.actions;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.OsHelper;
import com.jalbenex.android.actions.actionInputs.ActionCheckPermissionsInputs;
import com.jalbenex.android.actions.actionResults.ActionCheckPermissionsResults;
import com.jalbenex.android.actions.actionResults.base.ActionResults;
import com.jalbenex.android.actions.actions.base.Action;

public class ActionCheckPermissions extends Action<ActionCheckPermissionsInputs, ActionCheckPermissionsResults> {

    public final String TAG = "ActionCheckPermissions";

    /**
     * One results instance per action, created in the constructor and returned by
     * getActionResults.
     */
    private final ActionCheckPermissionsResults results;

    public ActionCheckPermissions() {
        this.results = new ActionCheckPermissionsResults();
    }

    @Override
    public ActionCheckPermissionsResults getActionResults() {
        return this.results;
    }

    @Override
    public void execute() {

        JalbeNexLogger.addLog(TAG, "execute");
        // The list is written straight into the public field, and the status becomes success right
        // after, whatever the list holds.
        this.results.permissionsList = new OsHelper().getOsSpecificHandler().getPermissionList();
        this.results.setStatus(ActionResults.ACTION_SUCCEEDED);
    }

    @Override
    public int getActionID() {
        return 180;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
