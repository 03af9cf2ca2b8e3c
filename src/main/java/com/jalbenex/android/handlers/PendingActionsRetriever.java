package com.jalbenex.android.handlers;

import com.jalbenex.android.Database.ActionToExecuteHelper;
import com.jalbenex.android.Database.entities.ActionToExecute;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.actions.Factory.ActionsFactory;
import com.jalbenex.android.actions.actionInputs.base.ActionInputs;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.application.App;

import java.util.Locale;

/**
 * Hands the stored actions to execute back to the action manager. Built with the network type
 * they wait for: 0 none, 1 any network (they failed for lack of connection), 2 Wi-Fi. The work
 * runs in the constructor, on the calling thread, which must not be the main thread.
 */
public class PendingActionsRetriever {
    private static final String TAG = "PendingActionsRetriever";

    public PendingActionsRetriever(int networkType) {
        for (ActionToExecute actionToExecute : ActionToExecuteHelper.getInstance().getActionsToExecute()) {
            if (actionToExecute.isWaitingForNetwork != networkType) {
                continue;
            }
            try {
                Action action = ActionsFactory.getAction(actionToExecute.actionId);
                if (!"{}".equals(actionToExecute.actionInputsJson)) {
                    action.setActionInputs(ActionInputs.fromJson(actionToExecute.actionInputsJson, action.getInputDefaultType()));
                }
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Retrieved pending action (network type %d): %s", networkType, action.getTag()));
                App.getInstance().getActionManager().addAction(action);
            } catch (Exception e) {
                JalbeNexLogger.addException(e);
            }
        }
    }
}
