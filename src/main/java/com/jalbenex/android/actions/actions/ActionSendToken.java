/*
 * Sends the stored token to the appliance as a POST to device/setToken and records the outcome in
 * mResults. The token comes from the token configuration entry; an empty one ends the action
 * without a request. Success needs an answer with status ok, while a network error marks the
 * result failed with code 2136.
 */
package com.jalbenex.android.actions.actions;

import android.text.TextUtils;

import com.jalbenex.android.DataModel.JSON.Base.Response;
import com.jalbenex.android.DataModel.JSON.SendTokenRequest;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Network.Communicator;
import com.jalbenex.android.Helpers.Network.ICommunicationResultHandler;
import com.jalbenex.android.actions.actionInputs.ActionSendTokenInputs;
import com.jalbenex.android.actions.actionResults.ActionSendTokenResults;
import com.jalbenex.android.actions.actions.base.Action;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * class action to send token registration to the appliance
 */

public class ActionSendToken extends Action<ActionSendTokenInputs, ActionSendTokenResults> {
    public final String TAG = "ActionSendToken";
    private final String PATH_METHOD = "device/setToken";
    private final ActionSendTokenResults mResults = new ActionSendTokenResults();

    @Override
    public ActionSendTokenResults getActionResults() {
        return mResults;
    }

    /**
     * sending the token and receiving response from the appliance, saving the response and update the flow
     */
    @Override
    public void execute() {
        ConfigurationHelper configHelper = ConfigurationHelper.getInstance();

        SendTokenRequest tokenRequestData = new SendTokenRequest();

        tokenRequestData.token = configHelper.getConfiguration("token");

        // The log shows only whether a token exists, never its value.
        JalbeNexLogger.addLog(TAG, "token: " + (TextUtils.isEmpty(tokenRequestData.token) ? "none" : "***"));
        // An empty token returns before any request and leaves mResults untouched.
        if (tokenRequestData.token.equals("")) {
            JalbeNexLogger.addLog(TAG, "No token to send");
            return;
        }

        new Communicator<>(new ICommunicationResultHandler<Response>() {
            @Override
            public void onSuccess(Response data, Map<String, List<String>> headers) {
                // An answer that is null or has any other status leaves the status unset instead
                // of marking a failure.
                if (data != null && TextUtils.equals(data.status, "ok")) {
                    mResults.setStatus("success");
                    JalbeNexLogger.addLog(TAG, "onSuccess()");
                }
            }

            @Override
            public void onNetworkError(int httpError, Response data) {
                mResults.setStatus("failed");
                mResults.setErrorCode(2136);
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onNetworkError() httpError: %d", httpError));
            }
        }).sendToAppliance(tokenRequestData, "POST", PATH_METHOD, null, Response.class);
    }

    @Override
    public int getActionID() {
        return 170;
    }

    @Override
    public String getTag() {
        return TAG;
    }

}
