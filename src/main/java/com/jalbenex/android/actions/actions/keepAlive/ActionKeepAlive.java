/*
 * Sends a GET keep-alive to the appliance and records the outcome in the shared results object.
 * sendRequest builds the headers, adding an X-Info JSON with the mobile id once after it changes,
 * and then hands a result handler to Communicator. On an "ok" reply the response headers are read:
 * Client-Commands can queue the disable-agent action or start a log upload, and a KT-Token value
 * is stored in configuration, where QueryDCloudScore later reads it as its authorization token.
 * Error replies set status "failed" with the appliance's error code.
 */
package com.jalbenex.android.actions.actions.keepAlive;

import android.text.TextUtils;

import com.jalbenex.android.DataModel.JSON.Base.Response;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Network.Communicator;
import com.jalbenex.android.Helpers.Network.ICommunicationResultHandler;
import com.jalbenex.android.actions.actionInputs.ActionKeepAliveInputs;
import com.jalbenex.android.actions.actionResults.ActionKeepAliveResults;
import com.jalbenex.android.actions.actions.ActionDisableAgent;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.application.App;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ActionKeepAlive extends Action<ActionKeepAliveInputs, ActionKeepAliveResults> {

    public final String TAG = "ActionKeepAlive";
    private final String PATH_METHOD = "device/keep-alive";
    private final String X_INFO_HEADER = "X-Info";
    private final String CLIENT_COMMANDS_HEADER = "Client-Commands";
    private final String KT_TOKEN_HEADER = "KT-Token";
    /**
     * Command codes matched against the parsed Client-Commands list; any other value in that list
     * is ignored.
     */
    private final int DISABLE_AGENT = 4;
    private final int SEND_LOGS = 0;

    /**
     * Filled in only by the result handler built in sendRequest.
     */
    private final ActionKeepAliveResults mResults = new ActionKeepAliveResults();

    @Override
    public ActionKeepAliveResults getActionResults() {
        return mResults;
    }

    @Override
    public void execute() {
        // Send the request.
        sendRequest();
    }

    private void sendRequest() {
        Map<String, String> headers = new HashMap<>();

        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();

        // Must run before the request is sent, since this headers map is what goes to
        // sendToAppliance.
        addHeaderIfMobileIdChanged(headers, configurationHelper);

        Communicator<Void, Response> sender = new Communicator<>(new ICommunicationResultHandler<Response>() {
            @Override
            public void onSuccess(Response payload, Map<String, List<String>> headerFields) {
                // The status comparison is exact and case-sensitive: only "ok" reads the headers,
                // and only "ERROR" copies the error code. Any other value, or a null body, gives
                // "failed" with no code set.
                if (payload != null && TextUtils.equals(payload.status, "ok")) {
                    processClientCommands(headerFields);
                    mResults.setStatus("success");
                } else if (payload != null && TextUtils.equals(payload.status, "ERROR")) {
                    mResults.setStatus("failed");
                    mResults.setErrorCode(payload.errorCode);
                } else {
                    mResults.setStatus("failed");
                }
            }

            @Override
            public void onNetworkError(int reason, Response errorResponse) {
                // Communicator hands the appliance's error answers here; they carry its error code.
                if (errorResponse != null) {
                    // Reused so that error bodies get the same status handling; the null headers
                    // make processClientCommands return at once, so commands and tokens are only
                    // read from successful replies.
                    onSuccess(errorResponse, null);
                    return;
                }
                mResults.setStatus("failed");
                // Fixed code used when no response body came back at all.
                mResults.setErrorCode(2136);
            }
        });
        sender.sendToAppliance(null, "GET", PATH_METHOD, headers, Response.class);
    }

    private void addHeaderIfMobileIdChanged(Map<String, String> headers, ConfigurationHelper configurationHelper) {
        // The flag is cleared whether or not an id was found, and before the request is sent, so
        // the header goes out at most once per change even if this request fails.
        if (configurationHelper.isMobileIdChanged()) {
            String mobileId = configurationHelper.getConfiguration("mobile_id");
            if (!mobileId.isEmpty()) {
                // Example: a mobile_id of "abc" gives the header X-Info: {"mobileId":"abc"}.
                Map<String, String> xInfo = Collections.singletonMap(MOBILE_ID_KEY_IN_X_INFO, mobileId);
                String xInfoString = new JSONObject(xInfo).toString();
                headers.put(X_INFO_HEADER, xInfoString);
            }
            configurationHelper.setFlag("mobile_id_changed", false);
        }
    }

    private void processClientCommands(Map<String, List<String>> headerFields) {
        if (headerFields == null) {
            return;
        }

        if (headerFields.containsKey(CLIENT_COMMANDS_HEADER)) {
            // Only the first value of the header is used, parsed as a JSON array of integers; for
            // example "[0,4]" first starts a log upload and then queues ActionDisableAgent,
            // following list order.
            String clientCommandsString = headerFields.get(CLIENT_COMMANDS_HEADER).get(0);
            Type listType = new TypeToken<ArrayList<Integer>>() {}.getType();
            ArrayList<Integer> listClientCommands = new Gson().fromJson(clientCommandsString, listType);
            int clientCommand;
            for (Object tmp_clientCommand : listClientCommands) {
                clientCommand = (int) tmp_clientCommand;
                switch (clientCommand) {
                    case DISABLE_AGENT:
                        JalbeNexLogger.addLog(TAG, "Client command received: Remove Device");
                        App.getInstance().getActionManager().addAction(new ActionDisableAgent());
                        break;
                    case SEND_LOGS:
                        JalbeNexLogger.addLog(TAG, "Client command received: send device");
                        ActionHelper.runActionUploadLogs();
                        break;
                    default:
                        break;
                }
            }
        }

        if (headerFields.containsKey(KT_TOKEN_HEADER)) {
            // Only the first value is stored, under the header name itself, which is the key
            // QueryDCloudScore reads.
            String token = headerFields.get(KT_TOKEN_HEADER).get(0);
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Found %s", KT_TOKEN_HEADER));
            ConfigurationHelper.getInstance().addConfiguration(KT_TOKEN_HEADER, token);
        }
    }

    @Override
    public int getActionID() {
        return 20;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public static final String MOBILE_ID_KEY_IN_X_INFO = "mobileId";
}
