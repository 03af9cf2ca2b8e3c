/*
 * Starts the agent: it first starts the operation manager, then triggers the update, permission
 * check, full scan, policy enforcement and pending-action retrieval. After clearing stored
 * scheduled actions, it requests keep-alive and maintenance and finally calls
 * setSchedulingForActions with false. Success is reported unconditionally.
 */
package com.jalbenex.android.actions.actions;

import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.actions.actionInputs.ActionInitInputs;
import com.jalbenex.android.actions.actionResults.ActionInitResults;
import com.jalbenex.android.actions.actionResults.base.ActionResults;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.application.App;
import com.jalbenex.android.handlers.PendingActionsRetriever;
import com.jalbenex.android.handlers.TimeChangeHandler;

public class ActionInit extends Action<ActionInitInputs, ActionInitResults> {
    public final String TAG = "ActionInit";
    private final ActionInitResults mResults;

    public ActionInit() {

        this.mResults = new ActionInitResults();
    }

    @Override
    public ActionInitResults getActionResults() {

        return mResults;
    }

    @Override
    public void execute() {

        // Started before any other step; ActionDisableAgent's fallback path is what stops it.
        App.getInstance().startOperationManager();
        new TimeChangeHandler().setTimeDiffConstant();
        ActionHelper.runActionUpdate(false);
        ActionHelper.checkPermissions();
        ActionHelper.initiateFullSystemScan();
        ActionHelper.runActionEnforcePolicy(false, false);
        // Constructed only for the work its constructor does; the instance is discarded.
        new PendingActionsRetriever(0);
        // Stored scheduled actions are cleared after pending actions are retrieved and before
        // keep-alive and maintenance are requested.
        ScheduledActionDbHelper.getInstance().deleteAllScheduledActions();
        ActionHelper.runActionKeepAlive();
        ActionHelper.runActionMaintenance();
        ActionHelper.setSchedulingForActions(false);
        mResults.setStatus(ActionResults.ACTION_SUCCEEDED);
    }

    @Override
    public int getActionID() {
        return 10;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
