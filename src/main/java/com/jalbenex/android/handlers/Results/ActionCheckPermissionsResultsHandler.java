/*
 * Handles a permission check result on the IO executor in a fixed order. It decides whether events
 * go out and builds compliance events from each permission's granted state. It then syncs one
 * notification per permission and picks the next interval. createComplianceEvent compares each
 * permission with the state stored under its name and keeps an event only when that state changes
 * or is first seen as non-compliant. It then stores the new state.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.DataModel.dataClasses.serverEvents.Event;
import com.jalbenex.android.DataModel.dataClasses.serverEvents.OsData;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.EventsHelper;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.Managers.notification.NotificationManager;
import com.jalbenex.android.actions.actionResults.ActionCheckPermissionsResults;
import com.jalbenex.android.actions.actions.ActionCheckPermissions;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;
import com.jalbenex.android.ui.activities.permissions.PermissionItem;

import java.util.ArrayList;
import java.util.Locale;

public class ActionCheckPermissionsResultsHandler extends BaseResultsHandler<ActionCheckPermissions> {
    private static final String TAG = "ActionCheckPermissionsResultsHandler";
    /**
     * This field is shared between handle and scheduleNextRun. It must be assigned before
     * scheduleNextRun reads it, which the task's order guarantees.
     */
    private boolean shouldSendEvents = true;

    @Override
    public void handle(ActionCheckPermissions action) {

        JalbeNexLogger.addLog(TAG, "handle()");

        IOExecutor.getInstance().execute(() -> {
            ActionCheckPermissionsResults results = action.getActionResults();
            // The same value both gates sendEvents and selects the interval branch in
            // scheduleNextRun.
            shouldSendEvents = EventsHelper.shouldSendEvents();
            sendEvents(shouldSendEvents, results);
            validateNotification(results);
            scheduleNextRun(action);
        });
    }

    private void validateNotification(ActionCheckPermissionsResults results) {
        NotificationManager notificationManager = new NotificationManager();

        // Every run posts or cancels a notification for each listed permission, so a denied
        // permission keeps its notification until it is granted.
        for (PermissionItem permission : results.permissionsList) {
            if(permission.isGranted) {
                notificationManager.cancelPermissionNotification(permission.permission);
            } else {
                notificationManager.createPermissionNotification(permission.permission);
            }
        }
    }

    private void sendEvents(boolean shouldSendEvents, ActionCheckPermissionsResults results) {
        if(shouldSendEvents) {
            ArrayList<Event> events = new ArrayList<Event>();
            Event event;
            // Permissions that getType does not map, or that have no state change, yield null and
            // are left out of the list.
            for (PermissionItem permission : results.permissionsList) {
                event = createComplianceEvent(permission.isGranted, permission.permission, getType(permission.permission), false);
                if(event != null) {
                    events.add(event);
                }
            }

            // This runs even when no event was kept, so an empty list can be passed on.
            ActionHelper.createActionSendEvents(events);
        }
    }

    private void scheduleNextRun(ActionCheckPermissions action) {
        JalbeNexLogger.addLog(TAG, String.format("scheduleNextRun() shouldSendEvents:%s", shouldSendEvents));
        int interval;
        // When events are sent, the interval comes from checkPermissionsIntervalInMinutes, which
        // defaults to "1440". Otherwise a fixed value is used.
        if (shouldSendEvents){
            interval = Integer.parseInt(ConfigurationHelper.getInstance().getConfiguration("checkPermissionsIntervalInMinutes", "1440"));
            Scheduler.scheduleAction(action, interval, 12, false);
        } else {
            // With interval 1, the call below passes 1*30 = 30.
            interval = 1;
            Scheduler.scheduleAction(action, interval*30, 12, false);
        }
    }

    private int getType(String permission) {
        switch (permission) {
            case "STORAGE_PERMISSION":
                return 53;

            case "DOZE_WHITE_LIST":
                return 52;

            case "APP_USAGE_PERMISSION":
                return 55;
        }
        // -1 tells createComplianceEvent to build nothing and to skip storing the state.
        return -1;
    }

    public static Event createComplianceEvent(boolean isCompliant, String complianceTitle, int eventType, boolean addUpToHistory) {
        // This returns before configuration is read or written, so unmapped permissions leave no
        // stored flag.
        if(eventType == -1) {
            return null;
        }

        Event event = new Event();
        event.type = eventType;
        event.data = new OsData();

        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        // The stored value is keyed by the permission name itself. The branches below treat "" as
        // never seen and "true" as compliant last time.
        String lastState = configurationHelper.getConfiguration(complianceTitle);
        // A compliant permission sends an event only when the stored state is neither "" nor
        // "true". For example, STORAGE_PERMISSION granted with "false" stored gives type 53 and
        // cause 17.
        if (isCompliant) {
            if(lastState.equals("") || lastState.equals("true")) {
                event = null;
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d is compliant, not sending", eventType));
            } else {
                event.cause =  17;
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d moved from non-compliant to compliant", eventType));
            }
        } else {
            // A non-compliant permission sends an event when first seen (cause 22) or when it was
            // "true" before (cause 30). Both cases add a history entry, and any other stored value
            // sends nothing.
            switch (lastState) {
                case "":
                    event.cause =  22;
                    JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d not compliant", eventType));
                    EventsHelper.addToHistory("COMPLIANCE ISSUES FOUND", complianceTitle, addUpToHistory);
                    break;
                case "true":
                    event.cause =  30;
                    JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d moved from compliant to not compliant", eventType));
                    EventsHelper.addToHistory("COMPLIANCE ISSUES FOUND", complianceTitle, addUpToHistory);
                    break;

                default:
                    event = null;
                    JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d was not compliant and still is not compliant, not sending", eventType));

            }
        }

        // The state is stored whether or not an event was built, so the next run compares against
        // this result.
        configurationHelper.setFlag(complianceTitle, isCompliant);
        return event;
    }
}
