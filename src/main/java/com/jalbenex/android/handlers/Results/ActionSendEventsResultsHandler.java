/*
 * Reacts to the result of sending events, on the IO executor. On success it walks the sent events
 * and calls runActionUpdate(false) once for each event of type 37, so two such events give two
 * calls; on a failure with error code 2136 it updates the stored network type for this action to
 * 1.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.DataModel.dataClasses.serverEvents.Event;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actionInputs.ActionSendEventsInputs;
import com.jalbenex.android.actions.actions.ActionSendEvents;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

public class ActionSendEventsResultsHandler extends BaseResultsHandler<ActionSendEvents> {

    private final String TAG = "ActionSendEventsResultsHandler";
    @Override
    public void handle(ActionSendEvents action) {
        JalbeNexLogger.addLog(TAG, "handle()");
        IOExecutor.getInstance().execute(() -> {
            // Any other status and error code combination leaves nothing to do.
            if (action.getActionResults().getStatus().equals("success")) {
                for (Event event : ((ActionSendEventsInputs) action.inputs).getEvents()) {
                    if (event.type == 37) {
                        ActionHelper.runActionUpdate(false);
                    }
                }
            } else if (action.getActionResults().getErrorCode() == 2136) {
                DbHelper.getInstance().updateNetworkTypeForActionToExecute(action, 1);
            }
        });
    }
}
