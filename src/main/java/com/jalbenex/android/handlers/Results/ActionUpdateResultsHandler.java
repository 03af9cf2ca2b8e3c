/*
 * Handles an update check result. The base handler's handle runs first on the calling thread, and
 * the rest moves to the IO executor. A successful check that reports an update queues a download
 * action carrying the file list and total size, and a check not triggered by the user is
 * rescheduled. A failed check both retries and waits for network.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actionInputs.ActionDownloadFileInputs;
import com.jalbenex.android.actions.actionInputs.ActionUpdateInputs;
import com.jalbenex.android.actions.actionResults.ActionUpdateResults;
import com.jalbenex.android.actions.actions.ActionUpdate;
import com.jalbenex.android.actions.actions.downloadFiles.ActionDownloadFiles;
import com.jalbenex.android.application.App;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

public class ActionUpdateResultsHandler extends BaseResultsHandler<ActionUpdate> {

    private final String TAG = "ActionUpdateResultsHandler";

    @Override
    public void handle(ActionUpdate action) {
        JalbeNexLogger.addLog(TAG, "handle()");

        // super.handle runs synchronously before the executor task is queued, so its effects come
        // before any of the work below.
        super.handle(action);
        IOExecutor.getInstance().execute(() -> {

            ActionUpdateResults actionResults = action.getActionResults();
            if (actionResults.getStatus().equals("success")) {
                if (actionResults.isUpdateAvailable()) {
                    ActionDownloadFiles downloadFiles = new ActionDownloadFiles();
                    ActionDownloadFileInputs inputs = new ActionDownloadFileInputs();
                    inputs.setFilesToDownload(actionResults.getFilesToDownload());
                    downloadFiles.setActionInputs(inputs);
                    inputs.setTotalSizeOfDownload(actionResults.getTotalSizeOfDownload());
                    // The download is added to the action manager straight away, apart from the
                    // reschedule of this check below.
                    App.getInstance().getActionManager().addAction(downloadFiles);
                }
                // User-triggered checks are one-off: only the others set up the next check, and
                // this happens whether or not an update was found.
                if (!((ActionUpdateInputs) action.getActionInputs()).isTriggeredByUser) { // check if triggered by user or scheduled
                    // Integer.parseInt throws if the stored updateIntervalInSeconds is not a whole
                    // number; the default is 1800.
                    Scheduler.scheduleAction(action, Integer.parseInt(ConfigurationHelper.getInstance().getConfiguration("updateIntervalInSeconds", "1800")), 13, false);
                }

            } else if (actionResults.getStatus().equals("failed")) {
                // Both the retry and waitForNetwork are called for each failure; a status other
                // than "success" or "failed" leads to neither.
                retryActionIfPossible(action, 1, 10, false);
                waitForNetwork(action);
            }
        });
    }
}
