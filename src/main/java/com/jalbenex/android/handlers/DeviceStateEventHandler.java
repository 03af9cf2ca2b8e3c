package com.jalbenex.android.handlers;

import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.ApplicationState;
import com.jalbenex.android.Helpers.EventsHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Scheduler;

import java.util.Locale;

/**
 * Device events from the receivers and the connectivity monitor, which call it off the main
 * thread. App.onCreate has already started the service and queued ActionInit by then.
 */
public class DeviceStateEventHandler {
    private static final String TAG = "DeviceStateEventHandler";

    /**
     * Actions waiting for a network run again once one is up, and the network checks run on
     * every change (they reset their data when Wi-Fi is gone).
     */
    public void handleConnectivityChange(boolean isWiFiAvailable, boolean isMobileAvailable) {
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "handleConnectivityChange() wifi: %b mobile: %b", isWiFiAvailable, isMobileAvailable));
        if (!ApplicationState.isDeviceRegistered()) {
            return;
        }
        if (isWiFiAvailable || isMobileAvailable) {
            new PendingActionsRetriever(1);
        }
        if (isWiFiAvailable) {
            new PendingActionsRetriever(2);
        }
        ActionHelper.runNetworkActions();
    }

    /**
     * Pending actions that wait for no network are given another run.
     */
    public void handlePowerConnected() {
        JalbeNexLogger.addLog(TAG, "handlePowerConnected()");
        if (ApplicationState.isDeviceRegistered()) {
            new PendingActionsRetriever(0);
        }
    }

    /**
     * Alarms do not survive a reboot, and elapsed realtime restarts at zero, so the time constant
     * is stored again and the stored schedules are re-armed.
     */
    public void handleBootCompleted() {
        JalbeNexLogger.addLog(TAG, "handleBootCompleted()");
        new TimeChangeHandler().setTimeDiffConstant();
        Scheduler.rescheduleStoredActions();
    }

    /**
     * The agent was upgraded: the appliance is told, and once that event is sent an update check
     * follows (ActionSendEventsResultsHandler, event type 37).
     */
    public void handleMyPackageReplaced() {
        JalbeNexLogger.addLog(TAG, "handleMyPackageReplaced()");
        if (ApplicationState.isDeviceRegistered()) {
            ActionHelper.createActionSendEvents(EventsHelper.buildAgentUpgradeEvent());
        }
    }
}
