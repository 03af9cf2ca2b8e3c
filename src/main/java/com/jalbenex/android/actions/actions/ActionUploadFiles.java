/*
 * Uploads flagged package files to the appliance one at a time and reports whether more remain.
 * execute asks PmFileHelper for candidates under the configured size limit and skips unreadable
 * ones. It uploads those with status 1 or 2 only when sendMalwareToAppliance is true. Each upload
 * goes through uploadFile, which sends the file with a JSON File header over WiFi and marks it
 * uploaded when the server accepts it. The list is fetched again afterwards to choose between
 * success and a retry code.
 */
package com.jalbenex.android.actions.actions;

import com.jalbenex.android.DataModel.JSON.FileUploadedResponse;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.MemoryCheckUtil;
import com.jalbenex.android.Helpers.Network.Communicator;
import com.jalbenex.android.Helpers.Network.ICommunicationResultHandler;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.actions.actionInputs.ActionUploadFilesInputs;
import com.jalbenex.android.actions.actionResults.ActionUploadFilesResults;
import com.jalbenex.android.actions.actions.base.Action;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class ActionUploadFiles extends Action<ActionUploadFilesInputs, ActionUploadFilesResults> {

    private static final String PATH_METHOD = "fileUpdate";
    private static final String APK_EXTENSION = "APK";

    private final String TAG = "ActionUploadFiles";
    private final ActionUploadFilesResults mResults;
    /**
     * Read once at construction; the default "0" is passed to getPmFilesToUpload as the size
     * limit, and a non-numeric stored value makes Long.parseLong throw while the action is built.
     */
    long maxSize = Long.parseLong(ConfigurationHelper.getInstance().getConfiguration("maximumFileSizeToUploadInBytes", "0"));
    /**
     * Placed in errorCode when uploads failed, files still remain and WiFi is up; without WiFi the
     * code is -3 instead.
     */
    public static final int MORE_UPLOADS_ARE_AVAILABLE = -1;

    public ActionUploadFiles() {
        mResults = new ActionUploadFilesResults();

    }


    @Override
    public int getActionID() {
        return 30;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public ActionUploadFilesResults getActionResults() {
        return mResults;
    }

    @Override
    public void execute() {
        boolean doUploadMalware =
                Boolean.parseBoolean(ConfigurationHelper.getInstance().getConfiguration("sendMalwareToAppliance", "false"));

        boolean allSucceeded = true;
        List<PmFile> pmFilesToUpload = getPmFilesToUpload();
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Total PmFiles to process for upload: %d", pmFilesToUpload.size()));
        int totalUploadsAttempts = 0;
        int succeededUploads = 0;
        for (PmFile pmFile : pmFilesToUpload) {

            boolean fileExists = pmFile.getFile() != null && pmFile.getFile().canRead();

            if (!fileExists) {
                JalbeNexLogger.addLog(TAG, String.format("file to upload: %s does not exist or can't be read. Skipping upload.", pmFile.getPath()));
                continue;
            }


            switch (pmFile.getStatus()) {

                // Statuses 1 and 2 are handled alike; any other status is left untouched and
                // counts neither as an attempt nor as a failure.
                case 1: // falls through to 2

                case 2:

                    // With the setting off nothing is attempted, allSucceeded stays true and the
                    // action ends with status success.
                    if (doUploadMalware) {
                        totalUploadsAttempts++;
                        final boolean success = uploadFile(pmFile, true);
                        if (!success) {
                            allSucceeded = false;
                        } else {
                            succeededUploads++;
                        }
                    }

                    break;

            }

        }
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                "Uploads summary:\nTotal PmFiles processed: %d\nTotal attempts to upload: %d\nSuccessful uploads: %d"
        , pmFilesToUpload.size(), totalUploadsAttempts, succeededUploads));

        // The list is fetched again rather than reusing the first one; a failure with nothing left
        // to upload still yields success.
        boolean needToUploadMoreFiles = getPmFilesToUpload().size() != 0;

        if (!allSucceeded && needToUploadMoreFiles) {
            if (NetworkHelper.isWifiAvailable()) {
                mResults.errorCode = MORE_UPLOADS_ARE_AVAILABLE;
            } else {
                mResults.errorCode = -3;
            }
        } else {
            mResults.setStatus("success");
        }
    }


    private List<PmFile> getPmFilesToUpload() {
        return PmFileHelper.getInstance().getPmFilesToUpload(maxSize);
    }

    private boolean uploadFile(final PmFile pmFile, boolean isSendToAppliance) {
        // A one-element array lets the anonymous callback set the result, since captured locals
        // must be effectively final. The value is read when uploadFile returns, so it is true only
        // if a callback has set it by then.
        final boolean[] result = {false};
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                "uploadFile() Uploading file: %s to server.\nFree memory: %d bytes",
                pmFile.getPath(), MemoryCheckUtil.getFreeMemoryInBytes()));
        try {
            final long fileSize = FileUtils.sizeOf(pmFile.getFile());
            // The limit is read again here. With the default 0, a file of 0 bytes passes (0 < 0 is
            // false), while a 1-byte file is refused and false is returned.
            long maximumFileSizeToUpload = Long.parseLong(ConfigurationHelper.getInstance().getConfiguration("maximumFileSizeToUploadInBytes", "0"));
            if (maximumFileSizeToUpload < fileSize) {
                JalbeNexLogger.addLog(TAG, String.format("file size %s is larger than maximum file allowed %s", fileSize, maximumFileSizeToUpload));
                return result[0];
            }
            final Map<String, String> headers = new HashMap<>();

            final FileUploadHeader fileUpload = new FileUploadHeader();
            fileUpload.name = pmFile.getFile().getName();
            fileUpload.extension = APK_EXTENSION;
            fileUpload.size = fileSize;
            fileUpload.hash = pmFile.getHash();
            // The same package hash fills both hash and containerHash, and extension is always APK
            // whatever the file.
            fileUpload.containerHash = pmFile.getHash();
            fileUpload.score = pmFile.getScore();
            fileUpload.fileType = pmFile.getFileType();

            final Gson gson = new Gson();
            final String fileMetaDataHeaderValue = gson.toJson(fileUpload);
            headers.put("File", fileMetaDataHeaderValue);
            if (NetworkHelper.isWifiAvailable()) {

                new Communicator<Void, FileUploadedResponse>(new ICommunicationResultHandler<FileUploadedResponse>() {
                    @Override
                    public void onSuccess(final FileUploadedResponse fileUploadedResponse, final Map<String, List<String>> headers) {
                        // error code 15 is treated the same as a successful upload
                        if (fileUploadedResponse.status.equals("ok") || (fileUploadedResponse.errorCode == 15)) {
                            result[0] = true;

                            // On acceptance PmFileHelper marks the package uploaded; any other
                            // reply stores the server's error code in the results without making
                            // execute fail outright.
                            PmFileHelper.getInstance().setIsUploadedAsync(pmFile.getPackageName(), isSendToAppliance, true, null);

                            JalbeNexLogger.addLog(TAG, String.format("uploadFile() onSuccess() called. File uploaded: %s", pmFile.getPath()));

                        } else {
                            mResults.errorCode = fileUploadedResponse.errorCode;
                            JalbeNexLogger.addLog(TAG, String.format(Locale.US, "uploadFile() onSuccess() called. Failed errorCode: %d for file: %s", fileUploadedResponse.errorCode, pmFile.getPath()));
                        }
                    }

                    @Override
                    public void onNetworkError(final int errorCode, final FileUploadedResponse fileUploadedResponse) {
                        // Communicator hands the server's error answers here; they are judged as above.
                        if (fileUploadedResponse != null) {
                            onSuccess(fileUploadedResponse, null);
                            return;
                        }
                        // A null response is only logged, so the result stays false.
                        JalbeNexLogger.addLog(TAG, String.format("uploadFile() onNetworkError() called. Failed for file: %s", pmFile.getPath()));
                    }

                }).uploadFile(isSendToAppliance, PATH_METHOD, pmFile.getFile(), headers, FileUploadedResponse.class);
            } else {
                // Without WiFi nothing is sent and false is returned, which counts as a failed
                // attempt in execute.
                JalbeNexLogger.addLog(TAG, String.format("uploadFile() WiFi not available for file: %s", pmFile.getPath()));
            }
        } catch (Exception e) {
            // Any exception, such as one from FileUtils.sizeOf, is kept in mResults.exception; a
            // later exception overwrites an earlier one.
            JalbeNexLogger.addException(e);
            mResults.exception = e;
        }
        return result[0];

    }


    /**
     * Turned by Gson into the File header JSON, private fields included; origin is never assigned
     * after its initialiser, so it is sent with that initial value.
     */
    private static class FileUploadHeader {
        private String fileType;
        private String name;
        private String extension;
        private long size;
        private String origin = "";
        private String hash;
        private String containerHash;
        private float score;

    }
}
