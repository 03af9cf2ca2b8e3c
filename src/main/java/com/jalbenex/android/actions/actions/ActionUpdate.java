/*
 * Asks the appliance whether the device's configuration files are current and records which ones
 * must be downloaded. execute sends a GET to device/update whose headers carry the stored global
 * hash, a scan count and a logged-in-users object. The response is validated, then each of five
 * file kinds is compared by hash against the local copy, and every mismatch is queued in the
 * shared ActionUpdateResults as a FileToDownload. The stored GlobalHash is replaced only when at
 * least one file is queued. Progress and failures are posted on the default EventBus as
 * EventUpdateProgress.
 */
package com.jalbenex.android.actions.actions;

import com.jalbenex.android.DataModel.JSON.UpdateDbRequest;
import com.jalbenex.android.DataModel.JSON.UpdateDbResponse;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.HashUtils;
import com.jalbenex.android.Helpers.Network.Communicator;
import com.jalbenex.android.Helpers.Network.ICommunicationResultHandler;
import com.jalbenex.android.actions.actionInputs.ActionUpdateInputs;
import com.jalbenex.android.actions.actionResults.ActionUpdateResults;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.actions.actions.downloadFiles.FileToDownload;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventUpdateProgress;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActionUpdate extends Action<ActionUpdateInputs, ActionUpdateResults> {

    public final String TAG = "ActionUpdate";
    private static final String LOGGED_IN_USERS_HEADER = "LoggedInUsers";
    private static final String CONF_REQUEST_HEADER = "Conf";
    private static final String STATS_REQUEST_HEADER = "Stats";
    private final String PATH_METHOD = "device/update";
    /**
     * Single results object for this action; both network callbacks write status, error code,
     * update flag and the download list into it, and getActionResults hands back this same
     * instance.
     */
    private final ActionUpdateResults mResults;
    private final ConfigurationHelper mConfigurationHelper;

    public ActionUpdate() {
        mResults = new ActionUpdateResults();
        mConfigurationHelper = ConfigurationHelper.getInstance();
    }

    @Override
    public int getActionID() {
        return 160;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public ActionUpdateResults getActionResults() {
        return mResults;
    }

    @Override
    public void execute() {
        // Only the JSON form of this request travels, produced by jsonToString into the Conf
        // header, so setGlobalHash must fill its hash before that call.
        final UpdateDbRequest updateDbRequest = new UpdateDbRequest();
        setGlobalHash(updateDbRequest);

        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put(CONF_REQUEST_HEADER, updateDbRequest.jsonToString());

        addStatsHeader(requestHeaders);

        addLoggedInUsers(requestHeaders);
        // The outcome is reported only through the two callbacks below, which write into mResults
        // rather than returning anything from execute.
        new Communicator<UpdateDbRequest, UpdateDbResponse>
                (new ICommunicationResultHandler<UpdateDbResponse>() {
                    @Override
                    public void onSuccess(final UpdateDbResponse jsonResponse, final Map<String, List<String>> headers) {

                        handleServerResponse(jsonResponse);
                    }

                    @Override
                    public void onNetworkError(final int errorCode, final UpdateDbResponse jsonResponse) {
                        // The progress event carries the transport error code, while the results
                        // keep the fixed code 2136 instead of that value.
                        sendProgressEvent(false, errorCode);
                        mResults.setStatus("failed");
                        mResults.setErrorCode(2136);
                    }
                }).sendToAppliance(null, "GET", PATH_METHOD, requestHeaders, UpdateDbResponse.class);
    }

    private void setGlobalHash(final UpdateDbRequest updateDbRequest) {
        // With shouldResetHash the stored GlobalHash is not sent; otherwise whatever is stored
        // under GlobalHash goes into the request unchanged.
        if (inputs.shouldResetHash) {
            updateDbRequest.hash = "";
        } else {
            String hash = mConfigurationHelper.getConfiguration("GlobalHash");
            updateDbRequest.hash = hash;
        }
    }

    private void addLoggedInUsers(final Map<String, String> headersParams) {
        // The map is created empty and nothing fills it, so Gson turns it into {} and the header
        // is present but carries no names.
        final Map<String, String> loggedInUserNames = new HashMap<>();
        final Gson gson = new Gson();
        final String loggedInUserNamesJson = gson.toJson(loggedInUserNames);

        headersParams.put(LOGGED_IN_USERS_HEADER, loggedInUserNamesJson);
    }


    private void addStatsHeader(final Map<String, String> headersParams) {
        // Gson serialises by field name, so with 42 files scanned the Stats header value is
        // {"scanned":42}.
        final StatsHeader statsHeaderObject = new StatsHeader();
        final int totalFilesScanned = mConfigurationHelper.getTotalFilesScanned();

        statsHeaderObject.scanned = totalFilesScanned;

        final Gson gson = new Gson();
        final String statsHeaderJson = gson.toJson(statsHeaderObject);
        headersParams.put(STATS_REQUEST_HEADER, statsHeaderJson);
    }

    private void handleServerResponse(final UpdateDbResponse jsonResponse) {
        // Starts false so that a response failing validation is treated as no update: it gets a
        // finished progress event and status success, not failed.
        boolean isUpdateRequired = false;
        try {
            final boolean isValidResponse = validateServerResponse(jsonResponse);
            if (isValidResponse) {
                isUpdateRequired = isUpdateNeeded(jsonResponse);
            }

        } catch (Exception e) {
            JalbeNexLogger.addException(e);
            sendProgressEvent(false, 0);
            mResults.setStatus("failed");
            return;
        }
        // When files must be downloaded no progress event is sent from here. Only the no-update
        // path posts one, and it reads isUpdateAvailable before setIsUpdateAvailable(false) runs,
        // so the event carries whatever value mResults held before.
        if (isUpdateRequired) {
            mResults.setIsUpdateAvailable(true);
        } else {
            sendProgressEvent(true, 0);
            mResults.setIsUpdateAvailable(false);
        }
        mResults.setStatus("success");
    }

    private boolean validateServerResponse(final UpdateDbResponse jsonResponse) {
        boolean isValid = false;
        try {
            // A null status makes the String switch throw a NullPointerException, which the catch
            // below turns into an invalid response.
            switch (jsonResponse.status) {
                case "ok":
                    isValid = true;
                    break;
                case "update":
                    // A null baseConfiguration throws here and is caught the same way, so update
                    // is valid only when both baseConfiguration and its configurationMap exist.
                    if (jsonResponse.baseConfiguration.configurationMap != null) {
                        isValid = true;
                    } else {
                        JalbeNexLogger.addLog(TAG, "validateServerResponse() Server response NOT valid");
                    }
                    break;
                // Any other status is invalid; the server's error code is copied into the results,
                // yet handleServerResponse still ends with status success.
                default:
                    JalbeNexLogger.addLog(TAG, String.format("validateServerResponse() Server response Error code : %s", jsonResponse.errorCode));
                    mResults.setErrorCode(jsonResponse.errorCode);
                    break;
            }
        } catch (Exception e) {
            JalbeNexLogger.addLog(TAG, "validateServerResponse() Server response NOT valid");
            JalbeNexLogger.addException(e);
        }
        return isValid;
    }

    /**
     * Each of the five blocks below applies one rule. The server entry must be non-null, and its
     * hash must differ from the hash HashUtils computes for the local file of that name. Only then
     * is a FileToDownload filled from the entry and its size added to the total.
     */
    private boolean isUpdateNeeded(final UpdateDbResponse jsonResponse) {
        boolean isUpdateRequired = false;
        String md5Hash;
        // Example: if only the P001 entry (size 1000) and the P002 entry (size 500) differ, two
        // entries are queued and the total set below is 1500; when none differ the total is 0 and
        // is still stored.
        int totalSizeOfFiles = 0;
        switch (jsonResponse.status) {
            case "update":
                JalbeNexLogger.addLog(TAG, "An update IS needed");
                final App jalbeNexApplication = App.getInstance();
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Comparing %s hashes", "P001"));
                final String policyFilePath = jalbeNexApplication.getFilePathByName("P001");
                md5Hash = HashUtils.getHashForFile(policyFilePath);
                if (jsonResponse.baseConfiguration.getPolicy() != null && !jsonResponse.baseConfiguration.getPolicy().hash.equals(md5Hash)) {
                    JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "%s needs to be updated", "P001"));
                    isUpdateRequired = true;
                    FileToDownload policyFileToDownload = mResults.getNewFileToDownload();
                    policyFileToDownload.fileType = "P001";
                    policyFileToDownload.setFileUrl(jsonResponse.baseConfiguration.getPolicy().fileLocation);
                    policyFileToDownload.fileHashFromAppliance = jsonResponse.baseConfiguration.getPolicy().hash;
                    policyFileToDownload.size = jsonResponse.baseConfiguration.getPolicy().fileSize;
                    mResults.addFileToDownload(policyFileToDownload);
                    totalSizeOfFiles += policyFileToDownload.size;
                }
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Comparing %s hashes", "D"));

                final String brainFilePath = jalbeNexApplication.getFilePathByName("D");
                md5Hash = HashUtils.getHashForFile(brainFilePath);
                if (jsonResponse.baseConfiguration.getBrain() != null && !jsonResponse.baseConfiguration.getBrain().hash.equals(md5Hash)) {
                    JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "%s needs to be updated", "D"));

                    isUpdateRequired = true;
                    FileToDownload policyFileToDownload = mResults.getNewFileToDownload();
                    policyFileToDownload.fileType = "D";
                    policyFileToDownload.setFileUrl(jsonResponse.baseConfiguration.getBrain().fileLocation);
                    policyFileToDownload.fileHashFromAppliance = jsonResponse.baseConfiguration.getBrain().hash;
                    policyFileToDownload.size = jsonResponse.baseConfiguration.getBrain().fileSize;
                    mResults.addFileToDownload(policyFileToDownload);
                    totalSizeOfFiles += policyFileToDownload.size;
                }
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Comparing %s hashes", "P002"));

                final String whiteListFilePath = jalbeNexApplication.getFilePathByName("P002");
                md5Hash = HashUtils.getHashForFile(whiteListFilePath);
                if (jsonResponse.baseConfiguration.getWhitelist() != null && !jsonResponse.baseConfiguration.getWhitelist().hash.equals(md5Hash)) {
                    JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "%s needs to be updated", "P002"));

                    isUpdateRequired = true;
                    FileToDownload policyFileToDownload = mResults.getNewFileToDownload();
                    policyFileToDownload.fileType = "P002";
                    policyFileToDownload.setFileUrl(jsonResponse.baseConfiguration.getWhitelist().fileLocation);
                    policyFileToDownload.fileHashFromAppliance = jsonResponse.baseConfiguration.getWhitelist().hash;
                    policyFileToDownload.size = jsonResponse.baseConfiguration.getWhitelist().fileSize;
                    mResults.addFileToDownload(policyFileToDownload);
                    totalSizeOfFiles += policyFileToDownload.size;
                }

                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Comparing %s hashes", "cert_white_list"));

                md5Hash = HashUtils.getHashForFile(jalbeNexApplication.getFilePathByName("cert_white_list"));

                if (jsonResponse.baseConfiguration.getCertWhiteList() != null && !jsonResponse.baseConfiguration.getCertWhiteList().hash.equals(md5Hash)) {
                    JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "%s needs to be updated", "cert_white_list"));

                    isUpdateRequired = true;
                    FileToDownload certWhiteListFileToDownload = mResults.getNewFileToDownload();
                    certWhiteListFileToDownload.fileType = "cert_white_list";
                    certWhiteListFileToDownload.setFileUrl(jsonResponse.baseConfiguration.getCertWhiteList().fileLocation);
                    certWhiteListFileToDownload.fileHashFromAppliance = jsonResponse.baseConfiguration.getCertWhiteList().hash;
                    certWhiteListFileToDownload.size = jsonResponse.baseConfiguration.getCertWhiteList().fileSize;
                    mResults.addFileToDownload(certWhiteListFileToDownload);
                    totalSizeOfFiles += certWhiteListFileToDownload.size;
                }

                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Comparing %s hashes", "P401"));

                md5Hash = HashUtils.getHashForFile(jalbeNexApplication.getFilePathByName("P401"));
                // The P401 file is checked against the getIntervals entry; entries are added in
                // the fixed order P001, D, P002, cert_white_list, P401.
                if (jsonResponse.baseConfiguration.getIntervals() != null && !jsonResponse.baseConfiguration.getIntervals().hash.equals(md5Hash)) {
                    JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "%s needs to be updated", "P401"));

                    isUpdateRequired = true;
                    FileToDownload intervalsFileToDownload = mResults.getNewFileToDownload();
                    intervalsFileToDownload.fileType = "P401";
                    intervalsFileToDownload.setFileUrl(jsonResponse.baseConfiguration.getIntervals().fileLocation);
                    intervalsFileToDownload.fileHashFromAppliance = jsonResponse.baseConfiguration.getIntervals().hash;
                    intervalsFileToDownload.size = jsonResponse.baseConfiguration.getIntervals().fileSize;
                    mResults.addFileToDownload(intervalsFileToDownload);
                    totalSizeOfFiles += intervalsFileToDownload.size;
                }
                mResults.setTotalSizeOfDownload(totalSizeOfFiles);
                // The new GlobalHash is saved only when at least one file was queued. A status of
                // update with every hash matching leaves the stored value as it was, so the next
                // request sends the old hash again.
                if (isUpdateRequired) {
                    mConfigurationHelper.addConfiguration("GlobalHash", jsonResponse.baseConfiguration.hash);
                }
                break;
            // ok needs no comparison and returns false; no other status reaches this switch,
            // because validateServerResponse accepts only ok and update.
            case "ok":
                JalbeNexLogger.addLog(TAG, "No update is needed");

                break;
        }

        return isUpdateRequired;
    }

    /**
     * isFinished is inverted into isFailed, so callers pass true for a finished check and false
     * for a failure; cause is the failure code, 0 when none applies.
     */
    private void sendProgressEvent(final boolean isFinished, final int cause) {
        EventUpdateProgress eventUpdateProgress = new EventUpdateProgress();
        eventUpdateProgress.type = EventUpdateProgress.UPDATE;
        eventUpdateProgress.isUpdateAvailable = mResults.isUpdateAvailable();
        eventUpdateProgress.isFailed = !isFinished;
        eventUpdateProgress.failureCause = cause;

        EventBus.getDefault().post(eventUpdateProgress);
    }

    /**
     * Serialised by Gson into the Stats header; scanned holds the total files scanned from
     * ConfigurationHelper.
     */
    private static class StatsHeader {
        int scanned;
    }
}
