/*
 * Asks D-Cloud for classifications of stored PM files and writes the changed ones back to the
 * database. getScoresForFilesFromDCloud maps each resolvable primary key to the file's hash. It
 * POSTs that map with the KT-Token saved by the keep-alive action as the AuthorizationToken
 * header. A reply with data goes through processDCloudResponse, which parses each key back to a
 * long and updates that file's D-Cloud classification. Every failure path reports a single int to
 * the caller's onError.
 */
package com.jalbenex.android.actions.actions.scanning;

import com.jalbenex.android.DataModel.JSON.DCloudRequest;
import com.jalbenex.android.DataModel.JSON.DCloudResponse;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Network.Communicator;
import com.jalbenex.android.Helpers.Network.ICommunicationResultHandler;
import com.jalbenex.android.actions.actions.scanning.Model.IQueryDCloudScoreForFilesResultHandler;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class QueryDCloudScore {

    private final String TAG = "QueryDCloudScore";
    private final String AUTHORIZATION_TOKEN_HEADER = "AuthorizationToken";

    public void getScoresForFilesFromDCloud(long[] dCloudNeededPKs, final IQueryDCloudScoreForFilesResultHandler queryDCloudScoreForFilesResultHandler) {
        JalbeNexLogger.addLog(TAG, "getScoresForFilesFromDCloud() Started preparing request for D-Cloud.");
        Map<String, String> query = new HashMap<>();
        // Keys that no longer resolve to a file are logged with an empty package name and left out
        // of the query.
        for (long id : dCloudNeededPKs) {

            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "getScoresForFilesFromDCloud() pk = %d", id));

            PmFile pmFile = PmFileHelper.getInstance().getPmFileByPK(id);
            JalbeNexLogger.addLog(TAG, String.format("getScoresForFilesFromDCloud() pmFile.packageName = %s", pmFile != null ? pmFile.getPackageName() : ""));
            if (pmFile != null) {
                // The key is the file's id as a string, so id 17 becomes "17", and the value is
                // its hash; the reply is read back using the same keys.
                query.put(String.valueOf(pmFile.getId()), pmFile.getHash());
            }
        }

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "getScoresForFilesFromDCloud() query.size() = %d", query.size()));
        // With nothing to ask, no request is sent and neither handler callback is invoked.
        if (query.size() > 0) {
            DCloudRequest request = new DCloudRequest();
            request.data = query;

            Communicator<DCloudRequest, DCloudResponse> communicator = new Communicator<>(new ICommunicationResultHandler() {
                @Override
                public void onSuccess(Object t, Map headerFields) {
                    JalbeNexLogger.addLog(TAG, "onSuccess");
                    DCloudResponse dCloudResponse = ((DCloudResponse) t);
                    // A positive error code takes precedence over any data in the body.
                    if (dCloudResponse != null && dCloudResponse.errorCode != null && dCloudResponse.errorCode > 0) {
                        queryDCloudScoreForFilesResultHandler.onError(dCloudResponse.errorCode);
                    } else if (dCloudResponse == null || dCloudResponse.data == null) {
                        // An empty body or one without the data map carries no scores.
                        queryDCloudScoreForFilesResultHandler.onError(HttpURLConnection.HTTP_OK);
                    } else {
                        processDCloudResponse(dCloudResponse.data);
                        queryDCloudScoreForFilesResultHandler.onSuccess();
                    }
                }

                @Override
                public void onNetworkError(int reason, Object errorResponse) {
                    JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onNetworkError: %d", reason));
                    queryDCloudScoreForFilesResultHandler.onError(reason);
                }
            });

            Map<String, String> headers = new HashMap<>();
            ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
            String dCloudToken = configurationHelper.getConfiguration("KT-Token");
            headers.put(AUTHORIZATION_TOKEN_HEADER, dCloudToken);

            communicator.sendToDCloud(request, "POST", headers, DCloudResponse.class);
        }
    }

    private void processDCloudResponse(Map<String, Integer> result) {
        JalbeNexLogger.addLog(TAG, "processDCloudResponse()");
        for (Map.Entry<String, Integer> file : result.entrySet()) {
            // Keys must be decimal ids; they are parsed back and looked up as primary keys,
            // matching how the request built them from getId.
            long id = Long.parseLong(file.getKey());
            int dCloudClassification = file.getValue();
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "processDCloudResponse() result: id = %d, dcloudClassification = %d", id, dCloudClassification));

            dCloudResultsFound(id, dCloudClassification);
        }
    }

    private void dCloudResultsFound(long id, int dCloudClassification) {
        // Values 0 and 2 leave the stored classification untouched. Other values are written, such
        // as 1 or 3 and above, which PmFileComparator turns into causes.
        if (dCloudClassification != 0 && dCloudClassification != 2) {
            PmFileHelper.getInstance().getPmFileByPKAsync(id, pmFile -> {
                if (pmFile != null) {
                    // Writes only when the value differs, so an unchanged score causes no update.
                    if (pmFile.getDCloudClassification() != dCloudClassification) {
                        pmFile.updateDCloudClassification(id, dCloudClassification);
                    }
                }
            });
        }
    }
}
