/*
 * Downloads a list of files in turn, checks each against the hash given in the inputs, then
 * applies what they contain to the local configuration and databases. execute() runs init, then
 * downloadFiles. downloadFiles first counts the files already on the device with a matching hash,
 * then fetches the rest through FileDownloader with this object as the progress listener. The
 * callbacks feed the shared results: postDownloadFile verifies the _TEMP copy, copies it into
 * place and sets success once the verified list covers every file. Only after success does
 * handleDownloadedFiles apply the policy, whitelist, certificate and intervals files, add a
 * history item and trigger enforcement or a full scan; either outcome is posted on EventBus.
 */
package com.jalbenex.android.actions.actions.downloadFiles;

import android.text.TextUtils;

import com.jalbenex.android.Configuration.DevicePolicy.DevicePolicyReader;
import com.jalbenex.android.DataModel.JSON.model.CertWhiteListModel;
import com.jalbenex.android.DataModel.JSON.model.IntervalsModel;
import com.jalbenex.android.DataModel.JSON.model.PolicyModel;
import com.jalbenex.android.DataModel.JSON.model.WhiteListModel;
import com.jalbenex.android.Database.AppsScoreDbHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.HashUtils;
import com.jalbenex.android.Helpers.Network.DownloadProgressListener;
import com.jalbenex.android.Helpers.Network.FileDownloader;
import com.jalbenex.android.actions.actionInputs.ActionDownloadFileInputs;
import com.jalbenex.android.actions.actionResults.ActionDownloadFilesResults;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventUpdateProgress;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Download of different files from the Deep Instinct Appliance
 */
public class ActionDownloadFiles extends Action<ActionDownloadFileInputs, ActionDownloadFilesResults> implements DownloadProgressListener
{
    private final String TAG = "ActionDownloadFiles";
    /**
     * One results object holds the status, error code and verified-file list for the whole run;
     * getActionResults returns this same instance.
     */
    private final ActionDownloadFilesResults results = new ActionDownloadFilesResults();
    /**
     * Taken from the inputs in init(). Being copy-on-write, each for-loop over it iterates a
     * snapshot of the list.
     */
    private CopyOnWriteArrayList<FileToDownload> filesToDownload;
    /**
     * Bytes of files found already verified on the device; it is reset in init and only added to
     * in updateTotalDownloaded.
     */
    private long totalDownloaded;
    private long totalSizeOfDownload;

    public ActionDownloadFiles()
    {
        super();
    }

    @Override
    public ActionDownloadFilesResults getActionResults()
    {
        return results;
    }

    @Override
    public int getActionID()
    {
        // The fixed ID 50 selects this action's validator in preExecute and takes part in equals
        // and uniqueId.
        return 50;
    }

    @Override
    public String getTag()
    {
        return TAG;
    }

    /**
     * start downloads for all files
     */
    @Override
    public void execute()
    {
        try
        {
            // init must run first, because downloadFiles and the listener callbacks rely on the
            // list and the fresh verified-file list it sets up.
            init();
            downloadFiles();
            // Status becomes "success" once the verified list covers every file: in
            // updateTotalDownloaded when all are on the device already, else in postDownloadFile.
            if (results.getStatus().equals("success"))
            {
                handleDownloadedFiles();
                sendEventToUIDownloadSucceeded();
            } else
            {
                sendEventToUIDownloadFailed(false, 0);
            }
        } catch (Exception e)
        {
            JalbeNexLogger.addException(e);
            sendEventToUIDownloadFailed(false, 0);
            results.setStatus("failed");
        }
        JalbeNexLogger.addLog(TAG, String.format("Execute() method finished with results: %s", results.getStatus()));
    }

    /**
     * initialise the class variables
     */
    private void init()
    {
        // Reads the public inputs field directly rather than getActionInputs, so inputs must have
        // been set before execute() runs.
        this.filesToDownload = ((ActionDownloadFileInputs) inputs).getFilesToDownload();
        this.totalSizeOfDownload = inputs.getTotalSizeOfDownload();
        // A new list on each run keeps files verified in an earlier run out of this run's count.
        this.results.setSuccessfulDownloadedFiles(new ArrayList<FileToDownload>());
        this.totalDownloaded = 0;
    }

    /**
     * Updates the total size of files already downloaded and existing on device
     */
    private void updateTotalDownloaded()
    {
        for (FileToDownload fileToDownload : filesToDownload)
        {
            // A file counts only if its final copy exists and hashes to the expected value; 0
            // means it still has to be downloaded.
            long sizeOfFileOnDevice = getSizeOfFileOnDevice(fileToDownload);
            if (sizeOfFileOnDevice > 0)
            {
                this.totalDownloaded += sizeOfFileOnDevice;
                this.results.getSuccessfulDownloadedFiles().add(fileToDownload);
            }
        }
        // With every file already on the device there is nothing left to download.
        if (results.getSuccessfulDownloadedFiles().size() == filesToDownload.size())
        {
            // An empty file list also lands here, since 0 equals 0, so the run reports success
            // with nothing downloaded.
            results.setStatus("success");
        }
    }

    /**
     * Downloads all required files (based on the inputs files list)
     */
    private void downloadFiles()
    {
        // Files already present are recorded before any download, so that the size check in
        // postDownloadFile can reach the full count.
        this.updateTotalDownloaded();

        // downloads each file separately, but the downloads will not run at the same time
        for (FileToDownload fileToDownload : this.filesToDownload)
        {
            //check if fileToDownload already exists on device and available.
            if (getSizeOfFileOnDevice(fileToDownload) != 0)
            {
                //already have the file.
                continue;
            }
            // Makes sure the temp file's parent directories exist before the download writes
            // there.
            initTempFile(fileToDownload);
            FileDownloader fileDownloader = new FileDownloader();
            // This object is passed as the DownloadProgressListener, whose onDownloadSuccess and
            // onDownloadFail update the results.
            boolean isDownloadSuccessful = fileDownloader.download(this, fileToDownload);
            if (!isDownloadSuccessful)//if download has failed, stop others from trying
            {
                // Later files are not attempted, and the status stays short of success because not
                // every file was verified; files copied earlier stay in place.
                return;
            }
        }
    }

    private void initTempFile(FileToDownload fileToDownload)
    {
        String fileTempLocation = fileToDownload.getFileTempLocation();

        File file = new File(fileTempLocation);
        // For a missing temp path, mkdirs creates the path and its parents as directories, and
        // delete then removes only the last one, leaving the parent folders. If a temp file
        // already exists, mkdirs returns false and nothing is touched.
        if (file.mkdirs())
        {
            if (file.delete())
            {
                JalbeNexLogger.addLog(TAG, String.format("%s deleted successfully", file.getAbsolutePath()));
            } else
            {
                JalbeNexLogger.addLog(TAG, String.format("%s NOT deleted.", file.getAbsolutePath()));
            }
        }
    }

    /**
     * get the size of a file on the device
     *
     * @param fileToDownload the file to check
     * @return the size of the file on the device, or 0 if the file doesn't exist
     * or the hash doesn't match
     */
    private long getSizeOfFileOnDevice(FileToDownload fileToDownload)
    {
        // Returns the length only for an existing file whose hash equals the appliance hash. A
        // missing file, a null hash or a mismatch gives 0, and so does a matching empty file,
        // which is therefore treated as absent.
        File targetFile = new File(fileToDownload.getFileToDownloadFinalLocation());
        String hashForFile = null;
        if (targetFile.exists())
        {
            hashForFile = HashUtils.getHashForFile(targetFile.getAbsolutePath());
        }
        return (hashForFile != null && hashForFile.equals(fileToDownload.fileHashFromAppliance)) ? targetFile.length() : 0;
    }

    /**
     * isFileCorrupted overrides cause with failure cause 1. The status is always set to failed
     * here, so any path that posts this event also fails the run.
     */
    private void sendEventToUIDownloadFailed(boolean isFileCorrupted, int cause)
    {
        JalbeNexLogger.addLog(TAG, "sendEventToUIDownloadFailed");

        EventUpdateProgress message = new EventUpdateProgress();
        message.type = EventUpdateProgress.DOWNLOAD_FILES;
        message.isFailed = true;
        message.isFinished = true;
        if (isFileCorrupted)
        {
            message.failureCause = 1;
        } else
        {
            message.failureCause = cause;
        }
        results.setStatus("failed");
        EventBus.getDefault().post(message);
    }

    /**
     * Progress updates are ignored; the UI only receives finish events.
     */
    @Override
    public void onProgress(int lastBytesRead, int fileContentLength)
    {
    }

    private void sendEventToUIDownloadSucceeded()
    {
        EventUpdateProgress message = new EventUpdateProgress();
        message.type = EventUpdateProgress.DOWNLOAD_FILES;
        message.isFailed = false;
        message.isFinished = true;

        EventBus.getDefault().post(message);
    }

    /**
     * Verifies the hash of the downloaded "_TEMP" file and copies it to its final file with its
     * intended name, according to the File Type
     *
     * @param fileToDownload the downloaded file
     */
    private void postDownloadFile(FileToDownload fileToDownload)
    {
        // The _TEMP copy is hashed first; the final file is written only after its hash matches.
        File targetFile = new File(fileToDownload.getFileTempLocation());
        String fileHashFromDevice = null;
        String path = targetFile.getAbsolutePath();

        if (targetFile.exists())
        {
            fileHashFromDevice = HashUtils.getHashForFile(path);
        }
        if (fileHashFromDevice != null && fileHashFromDevice.equals(fileToDownload.fileHashFromAppliance))
        {
            JalbeNexLogger.addLog(TAG, String.format("postDownloadFile() Download succeeded for file: %s \nto path: %s", fileToDownload.fileType, fileToDownload.getFileToDownloadFinalLocation()));
            // Added before the copy so the size check below includes this file; it is taken off
            // the list again if the copy fails.
            results.getSuccessfulDownloadedFiles().add(fileToDownload);
            File newFile = new File(fileToDownload.getFileToDownloadFinalLocation());
            try
            {
                // Copy then delete rather than a rename; deleteQuietly ignores any failure to
                // remove the temp file.
                FileUtils.copyFile(targetFile, newFile);
                FileUtils.deleteQuietly(targetFile);

                // Example: with three files, one already on the device, the list reaches 3 after
                // the second successful download, and the status becomes success.
                if (results.getSuccessfulDownloadedFiles().size() == filesToDownload.size())
                {
                    results.setStatus("success");
                }
            } catch (IOException e)
            {
                JalbeNexLogger.addLog(TAG, String.format("Download failed -IOException- for file: %s", fileToDownload.fileType));
                // Not in place, so it does not count towards the files that make the run a success.
                results.getSuccessfulDownloadedFiles().remove(fileToDownload);
                results.setStatus("failed");
            }

        } else
        {
            JalbeNexLogger.addLog(TAG, String.format("Download failed -Hash mismatch- for file: %s", fileToDownload.fileType));
            // Passing true gives the UI failure cause 1, while error code 10 marks the mismatch in
            // the results.
            sendEventToUIDownloadFailed(true, 1);
            results.setStatus("failed");
            results.setErrorCode(10);
        }
    }

    /**
     * Called when the download has finished successfully.
     * Calls postDownloadFile.
     */
    @Override
    public void onDownloadSuccess(FileToDownload fileToDownload)
    {
        postDownloadFile(fileToDownload);
    }

    @Override
    public void onDownloadFail(String fileTypeFailed, int errorCode)
    {
        JalbeNexLogger.addLog(TAG, String.format("ActionDownloadFiles did NOT finish successfully with \nfile: %s", fileTypeFailed));
        // The downloader's errorCode becomes the event's failure cause, and the status is set to
        // failed inside that method.
        sendEventToUIDownloadFailed(false, errorCode);
    }


    /**
     * Iterates the inputs' initial file list, not the list used for downloading. Each recognised
     * file type runs its handler and sets a flag, unknown types are skipped, and the follow-up
     * steps run once after the loop.
     */
    private void handleDownloadedFiles() throws Exception
    {
        JalbeNexLogger.addLog(TAG, "ActionDownloadFiles has finished successfully for all files");
        boolean isUpdateNewPolicy = false;
        boolean isDetectionPreventionModified = false;
        boolean isBrainModified = false;
        boolean isWhiteListModified = false;
        boolean isCertWhiteListModified = false;
        boolean isIntervalsConfigModified = false;

        for (FileToDownload file : ((ActionDownloadFileInputs) this.getActionInputs()).getInitialFilesToDownload())
        {
            switch (file.fileType)
            {
                case "P001":
                    // Thresholds are read before and after the new policy is applied, so that a
                    // change in either one can be detected.
                    float prevDetection = AppsScoreDbHelper.getDetectionThreshold();
                    float prevPrevention = AppsScoreDbHelper.getPreventionThreshold();
                    handleNewPolicy();
                    isDetectionPreventionModified = validateThresholdsChanged(prevDetection, prevPrevention);
                    isUpdateNewPolicy = true;
                    break;
                case "P002":
                    handleWhiteList();
                    isWhiteListModified = true;
                    break;
                case "D":
                    // Nothing is parsed for this type; the flag alone leads to NEW_BRAIN being set
                    // and a full scan below.
                    isBrainModified = true;
                    break;
                case "cert_white_list":
                    handleCertWhiteList();
                    isCertWhiteListModified = true;
                    break;
                case "P401":
                    handleIntervalsConfig();
                    isIntervalsConfigModified = true;
                    break;
            }
        }

        // A history entry is added on every successful run, even when no file type was recognised.
        addToHistoryItems();

        // Enforcement runs once, even if both the policy and the intervals file call for it.
        if (isUpdateNewPolicy || isIntervalsConfigModified)
        {
            ActionHelper.runActionEnforcePolicy(true, true);
        }

        if (isDetectionPreventionModified || isBrainModified)
        {
            ConfigurationHelper.getInstance().addConfiguration("NEW_BRAIN", "true");
        }

        // A full scan follows any change that affects detection, whether new thresholds, type D,
        // the whitelist or the certificate list.
        if (isDetectionPreventionModified || isBrainModified || isWhiteListModified || isCertWhiteListModified)
        {
            ActionHelper.initiateFullSystemScan();
        }
    }

    /**
     * read the white list json file and populate the organisation white list table with its files.
     *
     * @throws IOException when jsonFile doesn't exist.
     */
    public void handleWhiteList() throws IOException
    {
        // Reads the P002 file in the platform default charset; an empty file changes nothing, and
        // a missing file throws IOException to execute's catch.
        App app = App.getInstance();
        String jsonFileName = app.getFilePathByName("P002");
        File jsonFile = new File(jsonFileName);
        String jsonString = FileUtils.readFileToString(jsonFile, Charset.defaultCharset());
        if (!TextUtils.isEmpty(jsonString))
        {
            Gson gson = new Gson();
            WhiteListModel model = gson.fromJson(jsonString, WhiteListModel.class);
            DbHelper.getInstance().populateOrgWhiteListTable(model.files);
        }
    }

    /**
     * read the certificates white list json file and populate the certificates table.
     *
     * @throws IOException when jsonFile doesn't exist.
     */
    public void handleCertWhiteList() throws IOException
    {
        // Same flow as handleWhiteList, but for the cert_white_list file and the certificates
        // table.
        App app = App.getInstance();
        String jsonFileName = app.getFilePathByName("cert_white_list");
        File jsonFile = new File(jsonFileName);
        String jsonString = FileUtils.readFileToString(jsonFile, Charset.defaultCharset());
        if (!TextUtils.isEmpty(jsonString))
        {
            Gson gson = new Gson();
            CertWhiteListModel certWhiteListModel = gson.fromJson(jsonString, CertWhiteListModel.class);
            DbHelper.getInstance().populateCertsTable(certWhiteListModel.certs);
        }
    }

    public void handleNewPolicy()
    {
        // Loads the policy through DevicePolicyReader, stores its policy configuration, then
        // stores each detection report flag as the text true or false.
        DevicePolicyReader policyReader = new DevicePolicyReader();
        PolicyModel newPolicy = policyReader.getPolicyModelFromFile();

        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        configurationHelper.addPoliciesConfigurations(newPolicy.policyConfiguration);
        configurationHelper.addConfiguration("DEVICE_ROOTED", newPolicy.detection.root.report ? "true" : "false");
        configurationHelper.addConfiguration("OS_VERSION", newPolicy.detection.apiMinimumLevel.report ? "true" : "false");
        configurationHelper.addConfiguration("minVersion", newPolicy.detection.apiMinimumLevel.minVersion);
        configurationHelper.addConfiguration("USB_DEBUGGING", newPolicy.detection.usb_debugging.report ? "true" : "false");
        configurationHelper.addConfiguration("UNKNOWN_SOURCES", newPolicy.detection.unknown_sources.report ? "true" : "false");
    }

    private boolean validateThresholdsChanged(float prevDetection, float prevPrevention)
    {
        float detectionThreshold = AppsScoreDbHelper.getDetectionThreshold();
        float preventionThreshold = AppsScoreDbHelper.getPreventionThreshold();
        // Exact float comparison, so any difference at all counts as a change.
        return prevDetection != detectionThreshold || prevPrevention != preventionThreshold;
    }

    private void addToHistoryItems()
    {
        // The entry is stamped with the current time in milliseconds.
        History itemToBeAdded = new History("UPDATE KNOWLEDGE", "", Calendar.getInstance().getTimeInMillis());
        DbHelper.getInstance().addHistoryItem(itemToBeAdded);
    }

    public void handleIntervalsConfig() throws IOException
    {
        App app = App.getInstance();
        String jsonFileName = app.getFilePathByName("P401");
        File jsonFile = new File(jsonFileName);
        String jsonString = FileUtils.readFileToString(jsonFile, Charset.defaultCharset());
        if (!TextUtils.isEmpty(jsonString))
        {
            Gson gson = new Gson();
            IntervalsModel model = gson.fromJson(jsonString, IntervalsModel.class);
            ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
            // Every value is stored as given, and only two keys are renamed, e.g.
            // updateIntervalSeconds=300 becomes updateIntervalInSeconds=300, while any other key
            // keeps its own name.
            for (Map.Entry<String, String> configuration : model.configuration.entrySet())
            {
                String key;
                // map the appliance's interval names to the local configuration names
                switch (configuration.getKey())
                {
                    case "updateIntervalSeconds":
                        key = "updateIntervalInSeconds";
                        break;
                    case "keepAliveIntervalSeconds":
                        key = "keepAliveInSeconds";
                        break;
                    default:
                        key = configuration.getKey();
                        break;
                }
                configurationHelper.addConfiguration(key, configuration.getValue());
            }
        }
    }
}
