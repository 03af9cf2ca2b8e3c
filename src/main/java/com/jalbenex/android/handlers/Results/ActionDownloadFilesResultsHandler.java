/*
 * Applies a file download result on the IO executor. Every successfully downloaded file is first
 * removed from the pending action's inputs, and the stored action is then updated or deleted.
 * Corrupted files (error code 10) lead to dropping the action, clearing GlobalHash and scheduling
 * a user-triggered update. Other failures may retry and change the action's network type. Success
 * starts an update and records the time.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actionInputs.ActionDownloadFileInputs;
import com.jalbenex.android.actions.actionInputs.ActionUpdateInputs;
import com.jalbenex.android.actions.actionResults.ActionDownloadFilesResults;
import com.jalbenex.android.actions.actions.ActionUpdate;
import com.jalbenex.android.actions.actions.downloadFiles.ActionDownloadFiles;
import com.jalbenex.android.actions.actions.downloadFiles.FileToDownload;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

import java.util.Calendar;

public class ActionDownloadFilesResultsHandler extends BaseResultsHandler<ActionDownloadFiles> {
    /**
     * This field is set at the start of each task and read by processDownloadedFiles, so that
     * method must only run after the assignment.
     */
    private ActionDownloadFilesResults actionDownloadFilesResults;
    private final String TAG = "ActionDownloadFilesResultsHandler";

    @Override
    public void handle(ActionDownloadFiles action) {
        JalbeNexLogger.addLog(TAG, "handle()");
        IOExecutor.getInstance().execute(()-> {
            try {
                actionDownloadFilesResults = action.getActionResults();

                // Finished files are removed before the status is checked, so a partly failed
                // download keeps only the files still missing.
                processDownloadedFiles(action);

                if (actionDownloadFilesResults.getStatus().equals("failed")){

                    // Error code 10 replaces the retry path. The pending action is deleted,
                    // GlobalHash is reset to "", and a fresh ActionUpdate marked as user-triggered
                    // is scheduled.
                    if (actionDownloadFilesResults.getErrorCode() == 10) {
                        JalbeNexLogger.addLog(TAG, "ActionDownloadFiles did NOT finish successfully. Cause ERROR_CODE_CORRUPTED_FILES");

                        DbHelper.getInstance().deleteActionToExecute(action);

                        ConfigurationHelper.getInstance().addConfiguration("GlobalHash", "");

                        ActionUpdate updateAction = new ActionUpdate();
                        ((ActionUpdateInputs) updateAction.getActionInputs()).isTriggeredByUser = true;
                        Scheduler.scheduleAction(updateAction, 30, 12, false);
                        // The return skips the generic retry and the network type change below.
                        return;

                    }
                    JalbeNexLogger.addLog(TAG, "ActionDownloadFiles did NOT finish successfully. Cause unknown");

                    // A retry is requested only while a network is reported available. Otherwise
                    // the action stays stored without a retry request.
                    if (NetworkHelper.isNetworkAvailable()) {
                        retryActionIfPossible(action, 30, 13, false);
                    }

                    // This runs whether or not a retry was requested.
                    DbHelper.getInstance().updateNetworkTypeForActionToExecute(action, 2);
                }
                else if (actionDownloadFilesResults.getStatus().equals("success")) {
                    // The stored time is System-clock milliseconds from Calendar.getInstance(). A
                    // status other than "failed" or "success" does neither step.
                    ActionHelper.runActionUpdate(false);

                    Calendar calendar = Calendar.getInstance();
                    ConfigurationHelper.getInstance().addConfiguration("last_db_update", String.valueOf(calendar.getTimeInMillis()));
                }

            }
            catch (Exception e) {
                // Any exception in the task, including one from a null result or status, is logged
                // here and stops the rest of the task.
                JalbeNexLogger.addException(e);
            }
        });
    }

    private void processDownloadedFiles(ActionDownloadFiles action) {
        for (FileToDownload fileToDownload : actionDownloadFilesResults.getSuccessfulDownloadedFiles()) {
            JalbeNexLogger.addLog(TAG, String.format("ActionDownloadFiles has finished successfully for file: %s", fileToDownload.fileType));

            updateActionInDataBase(action, fileToDownload);
        }
    }

    private void updateActionInDataBase(ActionDownloadFiles action, FileToDownload fileToDownload) {
        String inputsJson = action.getActionInputs().toJson();

        ((ActionDownloadFileInputs) action.getActionInputs()).getFilesToDownload().remove(fileToDownload);

        // The remaining total is reduced by the finished file's size. For example, 300 minus a
        // 100-byte file leaves 200.
        long totalSize = action.getActionInputs().getTotalSizeOfDownload() - fileToDownload.size;
        action.getActionInputs().setTotalSizeOfDownload(totalSize);

        // The stored action is kept while files remain and deleted once its list is empty.
        if (((ActionDownloadFileInputs) action.getActionInputs()).getFilesToDownload().size() > 0) {
            DbHelper.getInstance().updateInputsForActionToExecute(action, inputsJson);
        }
        else {
            DbHelper.getInstance().deleteActionToExecuteById(action);
        }
    }
}
