/*
 * Finishes a log upload on the IO executor. It first deletes every file the results list for
 * deletion, whatever the status. On success it schedules a fresh ActionUploadLogs with debug logs
 * enabled after uploadLogsIntervalInMinutes (default 1440); on any other status it updates the
 * stored network type for the finished action to 2.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actionInputs.logs.ActionUploadLogsInputs;
import com.jalbenex.android.actions.actionResults.logs.ActionUploadLogsResults;
import com.jalbenex.android.actions.actions.logs.ActionUploadLogs;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class ActionUploadLogsResultsHandler extends BaseResultsHandler<ActionUploadLogs> {

    private final String TAG = "ActionUploadLogsResultsHandler";

    @Override
    public void handle(ActionUploadLogs action) {
        JalbeNexLogger.addLog(TAG, "handle()");
        IOExecutor.getInstance().execute(() -> {
            ActionUploadLogsResults results = action.getActionResults();
            // delete files
            for (File file : results.getFilesToDelete()) {
                // deleteQuietly returns false instead of throwing when a file is missing or cannot
                // be removed, so one failed delete does not stop the loop; the outcome is only
                // logged.
                Boolean deleted = FileUtils.deleteQuietly(file);
                JalbeNexLogger.addLog(TAG, String.format("File: %s -- deleted successfully=%b.", file.getAbsolutePath(),
                        deleted));
            }
            if (results.getStatus().equals("success")) {
                // schedule the next upload, including debug logs
                int scheduleInterval = Integer.parseInt(ConfigurationHelper.getInstance().getConfiguration("uploadLogsIntervalInMinutes", "1440"));

                ActionUploadLogsInputs inputs = new ActionUploadLogsInputs();
                inputs.setShouldUploadDebugLogs(true);
                // A new action is built rather than the finished one being rescheduled, so the
                // next run starts with fresh inputs where shouldUploadDebugLogs is true, whatever
                // the finished action's inputs held.
                ActionUploadLogs newAction = new ActionUploadLogs();
                newAction.setActionInputs(inputs);
                Scheduler.scheduleAction(newAction, scheduleInterval, 12, false);

            } else {
                DbHelper.getInstance().updateNetworkTypeForActionToExecute(action, 2);
            }
        });
    }
}
