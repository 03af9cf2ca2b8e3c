/*
 * After a token send finishes, updates the stored network type for the action to 2 on the IO
 * executor when the status is "failed"; any other status does nothing.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actions.ActionSendToken;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

public class ActionSendTokenResultsHandler extends BaseResultsHandler<ActionSendToken> {

    public final String TAG = "ActionSendTokenResultsHandler";

    @Override
    public void handle(ActionSendToken action) {
        JalbeNexLogger.addLog(TAG, "handle()");
        IOExecutor.getInstance().execute(() -> {
            // The check is an exact, case-sensitive match against "failed".
            if (action.getActionResults().getStatus().equals("failed")) {
                DbHelper.getInstance().updateNetworkTypeForActionToExecute(action, 2);
            }
        });

    }
}
