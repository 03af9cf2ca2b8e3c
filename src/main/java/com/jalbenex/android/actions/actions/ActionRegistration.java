/*
 * Registers the device with the appliance. execute normalises the appliance URL from the inputs,
 * then register sends a GET to device/register with no body; the request data travels in the
 * Registration, Client and Token headers. The answer arrives through an
 * ICommunicationResultHandler. Every final outcome fills mResults and posts an EventRegistration
 * on the default EventBus: success after storing the returned identifiers in configuration,
 * failure through setFailure. A network error with no response body triggers one resend on port
 * 4339, tracked by the instance field isRetry, before failure is reported.
 */
package com.jalbenex.android.actions.actions;

import android.text.TextUtils;

import com.jalbenex.android.DataModel.JSON.ClientRegisterRequest;
import com.jalbenex.android.DataModel.JSON.ClientRegisterResponse;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.DeviceInfoHelper;
import com.jalbenex.android.Helpers.Network.Communicator;
import com.jalbenex.android.Helpers.Network.ICommunicationResultHandler;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.Helpers.RegistrationHelper;
import com.jalbenex.android.R;
import com.jalbenex.android.actions.actionInputs.ActionRegistrationInputs;
import com.jalbenex.android.actions.actionResults.ActionRegistrationResults;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventRegistration;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * class action to send registration request to the appliance
 * communicate with appliance and handle response
 */

public class ActionRegistration extends Action<ActionRegistrationInputs,ActionRegistrationResults>
{
    private final String TAG = "ActionRegistration";
    private final String PATH_METHOD = "device/register";
    private final String REGISTRATION_HEADER = "Registration";
    private final String CLIENT_HEADER = "Client";
    private final String TOKEN_HEADER = "Token";
    /**
     * Prefix that execute adds in front of a host name that does not already start with it.
     */
    private final String SNI = "api-";
    /**
     * Set on the first network error that has no body, so register resends at most once per
     * instance. It is never reset.
     */
    private boolean isRetry = false;
    private final RegistrationHelper registrationHelper = new RegistrationHelper();


    private final ActionRegistrationResults mResults = new ActionRegistrationResults();

    /**
     * Kept as a field so the error callback can resend through the same communicator it was
     * created with.
     */
    private Communicator<ClientRegisterRequest, ClientRegisterResponse> communicator = null;

    @Override
    public ActionRegistrationResults getActionResults() {
        return mResults;
    }

    @Override
    public void execute() {

        ActionHelper.checkAdvertisementId();

        try {
            URL url = new URL(getActionInputs().getApplianceUrl());
            // A host that already starts with api- is left alone and saveApplianceURL is skipped.
            // Otherwise the rebuilt URL keeps only the scheme and host, drops any path or port
            // from the inputs, and is saved with port 443.
            if (!(url.getHost().indexOf(SNI) == 0)){

                String addressWithSNI = "";
                // IPv4 literals get no prefix, so host H becomes api-H while an IPv4 host stays
                // unchanged.
                if(!NetworkHelper.isValidInet4Address(url.getHost())){
                    addressWithSNI = SNI;
                }

                String applianceUrl = String.format("%s://%s%s", url.getProtocol(), addressWithSNI,url.getHost());
                registrationHelper.saveApplianceURL(applianceUrl, 443);
            }


            // The token is read from the installation_token configuration entry and sent as the
            // Token header.
            register(ConfigurationHelper.getInstance().getConfiguration("installation_token"));
        } catch (MalformedURLException e) {
            // A malformed input URL fails the action before any request is sent, with the
            // invalid-URL message.
            JalbeNexLogger.addException(e);
            EventRegistration registrationEvent = new EventRegistration();
            registrationEvent.errorMessage = App.getInstance().getString(R.string.registration_url_invalid);
            setFailure(registrationEvent);
        }
    }

    /**
     * build the registration headers, communicate to server and handle response
     */
    public void register(final String registrationToken) {

        // One event object is shared by all callback branches and by the retry, so whichever
        // outcome ends the exchange posts this instance.
        final EventRegistration registrationEvent = new EventRegistration();

        ClientRegisterRequest requestData = new ClientRegisterRequest();
        // The registration code is the device unique id. Gson serialises the registration and
        // device parts separately because each goes into its own header.
        requestData.setRegistrationCode(DeviceInfoHelper.getDeviceUniqueId());

        String registrationJson = new Gson().toJson(requestData.getRegistration());
        String clientDataJson = new Gson().toJson(requestData.getDevice());

        Map<String, String> headers = new HashMap<>();
        headers.put(REGISTRATION_HEADER, registrationJson);
        headers.put(CLIENT_HEADER, clientDataJson);
        headers.put(TOKEN_HEADER, registrationToken);

        communicator = new Communicator<ClientRegisterRequest, ClientRegisterResponse>(new ICommunicationResultHandler<ClientRegisterResponse>() {
            @Override
            public void onSuccess(ClientRegisterResponse data, Map<String, List<String>> headers) {
                // The status comparison is exact, so only lower-case ok counts as success. Null
                // data or any other status falls through to the last branch.
                if (data != null && TextUtils.equals(data.status, "ok")) {

                    // An ok answer is still a failure unless both the client identifier and the
                    // appliance licence id are non-empty.
                    if (TextUtils.isEmpty(data.clientIdentifier) || TextUtils.isEmpty(data.applianceLicenseId)) {
                        registrationEvent.errorMessage =  App.getInstance().getString(R.string.general_error);
                        setFailure(registrationEvent);
                    } else {
                        registrationEvent.success = true;

                        final ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
                        // The values are stored under device_registration_id and AeD, and
                        // a_id_changed is cleared, as ActionSendEvents also does after a
                        // successful send.
                        configurationHelper.addConfiguration("device_registration_id", data.clientIdentifier);
                        configurationHelper.addConfiguration("AeD", data.applianceLicenseId);
                        configurationHelper.setFlag("a_id_changed", false);

                        mResults.setStatus("success");
                        EventBus.getDefault().post(registrationEvent);
                    }
                }
                else if (data != null && TextUtils.equals(data.status, "ERROR")) {
                    // Only the exact status ERROR uses the appliance errorCode, which
                    // getErrorMessage turns into a message.
                    registrationEvent.errorMessage = getErrorMessage(data.errorCode);
                    setFailure(registrationEvent);
                }
                else {
                    registrationEvent.errorMessage = App.getInstance().getString(R.string.general_error);

                    setFailure(registrationEvent);
                }
            }

            @Override
            public void onNetworkError(int httpError, ClientRegisterResponse data) {
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onNetworkError() httpError: %d", httpError));
                // Communicator hands the appliance's error answers here; they carry its reason.
                if (data != null) {
                    // The headers are passed as null; onSuccess does not read them, so the answer
                    // is classified by its status alone.
                    onSuccess(data, null);
                    return;
                }

                // retry once on the alternate port before reporting failure
                if(!isRetry){
                    isRetry = true;
                    // The retry uses the URL exactly as given in the inputs, not the api- form
                    // built in execute, and reuses the same headers map.
                    registrationHelper.saveApplianceURL(getActionInputs().getApplianceUrl(), 4339);
                    communicator.sendToAppliance(null, "GET", PATH_METHOD, headers, ClientRegisterResponse.class);

                } else{

                    // Reached when the retry has also failed. The failure carries the network
                    // message, the HTTP error and result code 2136.
                    registrationEvent.errorMessage = App.getInstance().getString(R.string.network_error);
                    registrationEvent.httpError = httpError;
                    mResults.setErrorCode(2136);

                    setFailure(registrationEvent);
                }
            }
        });

        communicator.sendToAppliance(null, "GET", PATH_METHOD, headers, ClientRegisterResponse.class);
    }

    /**
     * Maps appliance error codes 5, 9, 10 and 11 to their messages. Any other code gives the
     * general error.
     */
    private String getErrorMessage(int errorDescription) {
        switch (errorDescription) {
            case 5:
                return App.getInstance().getString(R.string.parsing_error);
            case 11:
                return App.getInstance().getString(R.string.one_time_password_not_found_token);
            case 9:
                return App.getInstance().getString(R.string.device_already_registered);
            case 10:
                return App.getInstance().getString(R.string.general_registration_error);
            default:
                return App.getInstance().getString(R.string.general_error);
        }
    }

    /**
     * Shared end point for every failure. It sets success to false, copies the event message into
     * the results and posts the event, so listeners and getActionResults report the same outcome.
     */
    private void setFailure(EventRegistration registrationEvent){
        registrationEvent.success = false;

        mResults.setStatus("failed");
        mResults.errorMessage = registrationEvent.errorMessage;

        EventBus.getDefault().post(registrationEvent);
    }

    @Override
    public int getActionID() {
        return 110;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
