/*
 * Zips the device's log files and uploads the archive to the appliance when the inputs ask for
 * debug logs. execute decides whether to upload and picks the debug path. uploadLogFile registers
 * the zip for deletion, puts its hash and size into a JSON Log-File header and sends it over Wi-Fi
 * only, recording success or failure in the shared results object.
 */
package com.jalbenex.android.actions.actions.logs;

import com.jalbenex.android.DataModel.JSON.UploadLogRequest;
import com.jalbenex.android.DataModel.JSON.UploadLogResponse;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.GeneralUtils;
import com.jalbenex.android.Helpers.HashUtils;
import com.jalbenex.android.Helpers.Network.Communicator;
import com.jalbenex.android.Helpers.Network.ICommunicationResultHandler;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.actions.actionInputs.logs.ActionUploadLogsInputs;
import com.jalbenex.android.actions.actionResults.logs.ActionUploadLogsResults;
import com.jalbenex.android.actions.actions.base.Action;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActionUploadLogs extends Action<ActionUploadLogsInputs, ActionUploadLogsResults> {

    private final String TAG = "ActionUploadLogs";

    /**
     * Status is written only in uploadLogFile and its Communicator callbacks.
     */
    private final ActionUploadLogsResults mResults = new ActionUploadLogsResults();
    public static final String PATH_DEBUG_METHOD = "debugLogUpdate";
    public static final String PATH_ADMIN_METHOD = "infoLogUpdate";

    @Override
    public ActionUploadLogsResults getActionResults() {
        return mResults;
    }

    @Override
    public void execute() {
        JalbeNexLogger.addLog(TAG, "Uploading debug log to appliance...");

        // Check action inputs.
        boolean shouldUploadDebugLogs = getActionInputs().shouldUploadDebugLogs();

        // Zip log files.
        File zippedLogFile;
        if (shouldUploadDebugLogs) {
            zippedLogFile = GeneralUtils.getZippedLogFiles();
            if (zippedLogFile != null && zippedLogFile.exists()) {
                // Only the debug path is used here.
                uploadLogFile(zippedLogFile, PATH_DEBUG_METHOD);
            }
        }
    }

    private void uploadLogFile(final File zippedLogFile, String pathMethod) {
        try {
            // A missing archive means there is nothing to send, which counts as success rather
            // than failure.
            if (zippedLogFile == null || !zippedLogFile.exists()) {
                mResults.setStatus("success");
                return;
            }

            // Registered before hashing so the zip is listed for deletion even if getHashForFile
            // throws and the catch below marks the upload failed.
            mResults.AddFilesToDelete(zippedLogFile);
            String hash = HashUtils.getHashForFile(zippedLogFile.getAbsolutePath());

            Map<String, String> headers = new HashMap<>();
            UploadLogRequest uploadLog = new UploadLogRequest();
            // hash:
            uploadLog.setHash(hash);
            // size:
            uploadLog.setSize(Long.toString(zippedLogFile.length()));
            Gson gson = new Gson();
            // Only the logFile part of the request is serialized, and it travels as a header; the
            // zip itself is passed to uploadFile.
            String jsonString = gson.toJson(uploadLog.logFile);
            headers.put("Log-File", jsonString);

            // Without Wi-Fi nothing is sent and the status is set to "failed" at once.
            if (NetworkHelper.isWifiAvailable()) {
                Communicator<UploadLogRequest, UploadLogResponse> sender = new Communicator<>(new ICommunicationResultHandler() {
                    @Override
                    public void onSuccess(Object t, Map headerFields) {
                        mResults.setStatus("success");
                    }

                    @Override
                    public void onNetworkError(int reason, Object errorResponse) {
                        mResults.setStatus("failed");
                    }
                });
                sender.uploadFile(true, pathMethod, zippedLogFile, headers, UploadLogResponse.class);
            } else {
                mResults.setStatus("failed");
            }
        } catch (IOException e) {
            JalbeNexLogger.addException(e);
            mResults.setStatus("failed");
        }
    }


    @Override
    public int getActionID() {
        return 60;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
