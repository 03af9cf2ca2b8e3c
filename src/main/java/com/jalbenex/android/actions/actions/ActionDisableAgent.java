/*
 * Deregisters the device and wipes the agent's data. execute first posts an event and then a
 * remove-device request through Communicator, whose callbacks write status onto the shared results
 * object. It then asks ActivityManager to clear the app's user data. If that call returns false,
 * it falls back to stopping the operation manager, deleting the database and log files, deleting
 * the app's data directory recursively and killing its own process. Both network calls run before
 * anything is erased.
 */
package com.jalbenex.android.actions.actions;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.jalbenex.android.DataModel.JSON.Base.Response;
import com.jalbenex.android.DataModel.dataClasses.serverEvents.Event;
import com.jalbenex.android.DataModel.dataClasses.serverEvents.ServerEvents;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.EventsHelper;
import com.jalbenex.android.Helpers.FilesUtil;
import com.jalbenex.android.Helpers.Network.Communicator;
import com.jalbenex.android.Helpers.Network.ICommunicationResultHandler;
import com.jalbenex.android.actions.actionInputs.ActionDisableAgentInputs;
import com.jalbenex.android.actions.actionResults.ActionDisableAgentResults;
import com.jalbenex.android.actions.actionResults.base.ActionResults;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.application.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ActionDisableAgent extends Action<ActionDisableAgentInputs, ActionDisableAgentResults> {

    private final String TAG = "ActionDisableAgent";
    private final ActionDisableAgentResults mResults;
    private final String PATH_METHOD_REMOVE_DEVICE = "device/removeDevice";
    private final String PATH_METHOD_EVENT = "device/event";

    public ActionDisableAgent() {

        this.mResults = new ActionDisableAgentResults();
    }

    @Override
    public ActionDisableAgentResults getActionResults() {

        return mResults;
    }

    @Override
    public void execute() {

        sendEvent();
        sendRemoveDeviceEvent();
        // clearApplicationUserData returns true when the system accepted the wipe request; the
        // manual teardown below runs only when it returns false.
        boolean isDataErased = ((ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        if (!isDataErased) {
            // The teardown runs in this order: services stop first, then the database and log
            // files are deleted, then the whole data directory, and the process is killed last.
            JalbeNexLogger.addLogcat(TAG, "stopping services...");
            App.getInstance().stopOperationManager();
            JalbeNexLogger.addLogcat(TAG, "deleting database...");
            DbHelper.deleteDatabase();
            JalbeNexLogger.addLogcat(TAG, "clearing log files...");
            JalbeNexLogger.clearLogFiles();
            isDataErased = clearAllData();
            JalbeNexLogger.addLogcat(TAG, "killing process...");
            // Killing its own pid ends the process, so no later step runs in this path.
            Process.killProcess(Process.myPid());
        }
        if (isDataErased) {
            mResults.setStatus(ActionResults.ACTION_SUCCEEDED);
        }
    }

    private boolean clearAllData() {
        // The parent of the cache directory is the app's private data root, so the recursive
        // delete covers everything stored under it.
        File appParentDir = new File(App.getInstance().getCacheDir().getParent());
        boolean deleted = FilesUtil.deleteRecursive(appParentDir);
        JalbeNexLogger.addLogcat(TAG, String.format("Deleting Agent's files in: %s , success = %b", appParentDir, deleted));

        return deleted;
    }

    private void sendRemoveDeviceEvent() {

        // A GET with no body, so the request type is Void. Success marks the results as succeeded;
        // a network error marks them failed and sets NETWORK_ERROR as the error code.
        Communicator<Void, Response> communicator = new Communicator<>(new ICommunicationResultHandler() {

            @Override
            public void onSuccess(Object response, Map mapHeaders) {

                mResults.setStatus(ActionResults.ACTION_SUCCEEDED);
            }

            @Override
            public void onNetworkError(int httpError, Object response) {

                mResults.setStatus(ActionResults.ACTION_FAILED);
                mResults.setErrorCode(ActionResults.NETWORK_ERROR);
            }
        });

        communicator.sendToAppliance(null, "GET", PATH_METHOD_REMOVE_DEVICE, null, Response.class);
    }

    private void sendEvent() {

        ArrayList<Event> events = new ArrayList<>();
        // A single-event list, which buildEventsForSending wraps into the POST body.
        events.add(EventsHelper.createEvent(38, 35));

        Communicator<ServerEvents, Response> communicator = new Communicator<>(new ICommunicationResultHandler() {

            @Override
            public void onSuccess(Object response, Map headers) {

                mResults.setStatus(ActionResults.ACTION_SUCCEEDED);
            }

            @Override
            public void onNetworkError(int httpError, Object response) {

                // Unlike the removal request, a failure here sets no error code, only the failed
                // status.
                mResults.setStatus(ActionResults.ACTION_FAILED);
            }
        });

        communicator.sendToAppliance(ActionHelper.buildEventsForSending(events), "POST", PATH_METHOD_EVENT, null, Response.class);
    }

    @Override
    public int getActionID() {
        return 100;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
