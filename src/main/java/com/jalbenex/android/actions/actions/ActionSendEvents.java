/*
 * Sends a batch of pending events to the appliance as a POST to device/event, then logs each
 * event. The inputs supply the events, and ActionHelper turns them into one ServerEvents payload.
 * The result handler records success or failure in mResults. A successful send clears the
 * a_id_changed configuration flag; a network error leaves it unchanged and records code 2136.
 */
package com.jalbenex.android.actions.actions;

import com.jalbenex.android.DataModel.JSON.Base.Response;
import com.jalbenex.android.DataModel.dataClasses.serverEvents.Event;
import com.jalbenex.android.DataModel.dataClasses.serverEvents.MalwareMetaData;
import com.jalbenex.android.DataModel.dataClasses.serverEvents.ServerEvents;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Network.Communicator;
import com.jalbenex.android.Helpers.Network.ICommunicationResultHandler;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.actions.actionInputs.ActionSendEventsInputs;
import com.jalbenex.android.actions.actionResults.ActionSendEventsResults;
import com.jalbenex.android.actions.actions.base.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * class action to send events to the appliance
 */

public class ActionSendEvents extends Action<ActionSendEventsInputs,ActionSendEventsResults> {
    public final String TAG = "ActionSendEvents";
    private final ActionSendEventsResults mResults = new ActionSendEventsResults();
    private final String PATH_METHOD = "device/event";

    @Override
    public ActionSendEventsResults getActionResults() {
        return mResults;
    }

    @Override
    public void execute() {

        // A null list means there is nothing to send, so the action reports success without
        // contacting the appliance. An empty but non-null list still goes through the build and
        // the send.
        ArrayList<Event> eventsToSend = inputs.getEvents();

        if (eventsToSend != null) {

            ActionHelper.checkAdvertisementId();

            // Built once so the same payload is both posted and logged.
            ServerEvents serverEvent = ActionHelper.buildEventsForSending(eventsToSend);

            new Communicator<>(new ICommunicationResultHandler<Response>() {
                @Override
                public void onSuccess(Response data, Map<String, List<String>> headers) {
                    // Any answer that reaches onSuccess counts as success; the response body is
                    // not inspected.
                    mResults.setStatus("success");
                    ConfigurationHelper.getInstance().setFlag("a_id_changed", false);
                }

                @Override
                public void onNetworkError(int httpError, com.jalbenex.android.DataModel.JSON.Base.Response data) {
                    mResults.setStatus("failed");
                    mResults.setErrorCode(2136);
                }
            }).sendToAppliance(serverEvent, "POST", PATH_METHOD, null, Response.class);

            // Logging does not depend on which callback ran.
            printEvents(serverEvent);
        } else {
            mResults.setStatus("success");
        }
    }

    /**
     * Writes one log line per event with the appliance URL, type and cause. Malware events also
     * try to add the package name.
     */
    private void printEvents(ServerEvents serverEvent) {
        for (Event event : serverEvent.events) {
            String log;
            if (isMalwareEvent(event)) {
                // A failed cast, or null data, throws here, and the line is then logged without
                // the package name.
                try {
                    String packageName = ((MalwareMetaData) event.data).packageName;
                    log = String.format(Locale.getDefault(),
                            "event sent to appliance: %s, with type: %d, cause: %d, with the packageName: %s",
                            NetworkHelper.getApplianceUrl(),
                            event.type, event.cause, packageName);
                } catch (Exception e) {
                    // no package name will be added to log
                    log = String.format(Locale.getDefault(), "event sent to appliance: %s, with type: %d, cause: %d", NetworkHelper.getApplianceUrl(), event.type, event.cause);
                }
            } else {
                log = String.format(Locale.getDefault(), "event sent to appliance: %s, with type: %d and cause: %d", NetworkHelper.getApplianceUrl(), event.type, event.cause);
            }
            JalbeNexLogger.addLog(TAG, log);

        }
    }

    /**
     * Types 1, 2 and 3 are treated as carrying MalwareMetaData in event.data.
     */
    private boolean isMalwareEvent(Event event) {
        return event.type == 1 || event.type == 2 || event.type == 3;
    }

    @Override
    public int getActionID() {
        return 150;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
