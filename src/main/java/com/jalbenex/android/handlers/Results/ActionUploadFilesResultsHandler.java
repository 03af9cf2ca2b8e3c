/*
 * On a failed file upload, picks a follow-up by error code on the IO executor: -3 waits for
 * network, while 7 and -1 both retry, differing in the first argument (10 versus 1). Any other
 * code, or any status other than "failed", does nothing.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actions.ActionUploadFiles;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

public class ActionUploadFilesResultsHandler extends BaseResultsHandler<ActionUploadFiles> {

    private final String TAG = "ActionUploadFilesResultsHandler";

    @Override
    public void handle(ActionUploadFiles action) {
        JalbeNexLogger.addLog(TAG, "handle()");
        IOExecutor.getInstance().execute(() -> {
            if (action.getActionResults().getStatus().equals("failed")) {
                // The switch has no default branch, so an unmatched code ends the task without a
                // log line.
                switch (action.getActionResults().errorCode) {
                    case -3:
                        waitForNetwork(action);
                        break;
                    case 7:
                        retryActionIfPossible(action, 10, 12, true);
                        break;
                    case -1:
                        retryActionIfPossible(action, 1, 12, true);
                        break;

                }
            }
        });
    }
}
