/*
 * Checks device compliance against configuration flags and reports changes to the server.
 * preExecute drops stored records for checks that cannot apply on newer Android versions. execute
 * optionally clears all compliance records, runs the network actions and a certificate check, then
 * the unknown-sources, USB-debugging, root and minimum-OS checks. Each check compares its new
 * status with the stored one and adds an event only on a first failure or a change. It adds a
 * history item for newly reported failures, shows or cancels a notification and stores the new
 * status. An OS-version check then appends its own event, and all collected events are sent once
 * through a send-events action.
 */
package com.jalbenex.android.actions.actions;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalbenex.android.DataModel.dataClasses.serverEvents.Event;
import com.jalbenex.android.DataModel.dataClasses.serverEvents.OsData;
import com.jalbenex.android.Database.ComplianceHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.EventsHelper;
import com.jalbenex.android.Helpers.RootUtil;
import com.jalbenex.android.Managers.notification.NotificationManager;
import com.jalbenex.android.actions.actionInputs.ActionEnforcePolicyInputs;
import com.jalbenex.android.actions.actionResults.ActionEnforcePolicyResults;
import com.jalbenex.android.actions.actionResults.base.ActionResults;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.application.App;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ActionEnforcePolicy extends Action<ActionEnforcePolicyInputs, ActionEnforcePolicyResults> {

    private final String TAG = "ActionEnforcePolicy";
    private final ActionEnforcePolicyResults mActionResults;
    private final ComplianceHelper complianceHelper;

    public ActionEnforcePolicy() {

        this.mActionResults = new ActionEnforcePolicyResults();
        this.complianceHelper = ComplianceHelper.getInstance();
    }

    @Override
    public ActionEnforcePolicyResults getActionResults() {

        return mActionResults;
    }

    @Override
    public boolean preExecute() {

        // Records are removed only when the base precondition passes. On API 26 and above the
        // unknown-sources check always takes its delete branch, and on API 29 and above the
        // ARP_ATTACK record is dropped.
        boolean ret = super.preExecute();
        if (ret) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                complianceHelper.deleteFromDB("UNKNOWN_SOURCES");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                complianceHelper.deleteFromDB("ARP_ATTACK");
            }
        }

        return ret;
    }

    @Override
    public void execute() {

        applyEnforcement();
    }

    private void applyEnforcement() {

        ArrayList<Event> events = new ArrayList<>();
        // After a policy update every stored status is cleared, so each check below treats its
        // item as a first insertion.
        if (getActionInputs().policyUpdated) {
            complianceHelper.deleteAllComplianceRecords();
        }
        // The compliance checks and the additional-event step all append to the same list, which
        // is sent once afterwards, before scheduling is enabled.
        enforceNetworkPolicies();
        enforceCompliancePolicies(events);
        createAdditionalEvents(events);
        ActionHelper.createActionSendEvents(events);
        ActionHelper.setSchedulingForActions(true);
        // Success is set whatever the individual checks found; exceptions caught in the
        // unknown-sources and USB checks are only logged.
        mActionResults.setStatus(ActionResults.ACTION_SUCCEEDED);
    }

    private void enforceNetworkPolicies() {

        ActionHelper.runNetworkActions();
    }

    private void enforceCompliancePolicies(ArrayList<Event> events) {

        ActionHelper.validateCertificatesAnalyzer();
        checkIfUnknownSourcesAllowed(events);
        checkIfUsbDebuggingEnabled(events);
        checkIfDeviceIsRooted(events);
        checkMinOSVersion(events);
    }

    private void checkMinOSVersion(ArrayList<Event> events) {

        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        // Runs only when the OS_VERSION flag is exactly "true"; otherwise the stored record is
        // deleted.
        if (TextUtils.equals(configurationHelper.getConfiguration("OS_VERSION"), "true")) {
            // minVersion defaults to "0", so a missing value makes every device compliant. For
            // example, minVersion 29 on API 28 gives 28 >= 29, which is false, so the device is
            // non-compliant.
            int minVersion = Integer.parseInt(configurationHelper.getConfiguration("minVersion", "0"));
            boolean newComplianceStatus = Build.VERSION.SDK_INT >= minVersion;
            // Uses the OS-specific event builder, whose cause codes for recovery (16) and
            // regression (29) differ from the generic builder.
            Event event = createComplianceOsEvent(complianceHelper.getComplianceStatus("OS_VERSION"), newComplianceStatus, 10);
            if (event != null) {
                events.add(event);
                // History is written only when an event was produced, but the notification below
                // is shown on every run while the device stays non-compliant.
                if (!newComplianceStatus) {
                    addToHistory("OS_VERSION");
                }
            }
            if (!newComplianceStatus) {
                new NotificationManager().displayNotification(404, null);
            } else {
                new NotificationManager().cancelNotification(404);
            }
            // Stored after the event decision, so the next run compares against this result.
            complianceHelper.setComplianceStatus("OS_VERSION", newComplianceStatus);
        } else {
            complianceHelper.deleteFromDB("OS_VERSION");
        }
    }

    private void checkIfUnknownSourcesAllowed(ArrayList<Event> events) {

        // True only below API 26; from API 26 on, the check always falls to the delete branch.
        boolean isAllowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
        try {
            if (isAllowed && TextUtils.equals(ConfigurationHelper.getInstance().getConfiguration("UNKNOWN_SOURCES"), "true")) {
                boolean newComplianceStatus;
                //noinspection deprecation
                newComplianceStatus = Settings.Secure.getInt(App.getInstance().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) != 1;
                Event event = createComplianceEvent(complianceHelper.getComplianceStatus("UNKNOWN_SOURCES"), newComplianceStatus, 14);
                if (event != null) {
                    events.add(event);
                    if (!newComplianceStatus) {
                        addToHistory("UNKNOWN_SOURCES");
                    }
                }
                if (!newComplianceStatus) {
                    new NotificationManager().displayNotification(403, null);
                } else {
                    new NotificationManager().cancelNotification(403);
                }
                complianceHelper.setComplianceStatus("UNKNOWN_SOURCES", newComplianceStatus);
            } else {
                complianceHelper.deleteFromDB("UNKNOWN_SOURCES");
            }
        } catch (Settings.SettingNotFoundException e) {
            JalbeNexLogger.addException(e);
        }
    }

    private void checkIfUsbDebuggingEnabled(ArrayList<Event> events) {

        try {
            if (TextUtils.equals(ConfigurationHelper.getInstance().getConfiguration("USB_DEBUGGING"), "true")) {
                // ADB_ENABLED equal to 1 is non-compliant. Any exception is caught below, so a
                // failed read changes neither the stored status nor the notification.
                int adbEnabled = Settings.Global.getInt(App.getInstance().getContentResolver(), Settings.Global.ADB_ENABLED);
                boolean newComplianceStatus = adbEnabled != 1;
                Event event = createComplianceEvent(complianceHelper.getComplianceStatus("USB_DEBUGGING"), newComplianceStatus, 15);
                if (event != null) {
                    events.add(event);
                    if (!newComplianceStatus) {
                        addToHistory("USB_DEBUGGING");
                    }
                }
                if (!newComplianceStatus) {
                    new NotificationManager().displayNotification(401, null);
                } else {
                    new NotificationManager().cancelNotification(401);
                }
                complianceHelper.setComplianceStatus("USB_DEBUGGING", newComplianceStatus);
            } else {
                complianceHelper.deleteFromDB("USB_DEBUGGING");
            }
        } catch (Exception e) {
            JalbeNexLogger.addException(e);
        }
    }

    private void checkIfDeviceIsRooted(ArrayList<Event> events) {

        if (TextUtils.equals(ConfigurationHelper.getInstance().getConfiguration("DEVICE_ROOTED"), "true")) {
            // Compliant exactly when RootUtil reports the device as not rooted.
            boolean newComplianceStatus = !RootUtil.isDeviceRooted();
            Event event = createComplianceEvent(complianceHelper.getComplianceStatus("DEVICE_ROOTED"), newComplianceStatus, 17);
            if (event != null) {
                events.add(event);
                if (!newComplianceStatus) {
                    addToHistory("DEVICE_ROOTED");
                }
            }
            if (!newComplianceStatus) {
                new NotificationManager().displayNotification(402, null);
            } else {
                new NotificationManager().cancelNotification(402);
            }
            complianceHelper.setComplianceStatus("DEVICE_ROOTED", newComplianceStatus);
        } else {
            complianceHelper.deleteFromDB("DEVICE_ROOTED");
        }
    }

    //EVENTS
    private Event createComplianceEvent(int oldComplianceStatus, boolean newComplianceStatus, int complianceEventId) {

        // An event id of -1 yields no event.
        if (complianceEventId == -1) {
            return null;
        }

        // Old status -1 means no stored record, 1 means compliant, and any other value
        // non-compliant. The event is built first and then dropped by returning null when nothing
        // needs reporting. Compliant with old -1 or 1 gives null. Compliant with any other old
        // value gives cause 17. Non-compliant with old -1 gives cause 22, with old 1 gives cause
        // 30, and otherwise gives null.
        Event event = new Event();
        event.type = complianceEventId;
        event.data = new OsData();

        //need to send events only in few cases and update the database:
        //1. first insertion - database is empty (IS_COMPLIANT = -1)
        //2. compliant status changed from true to false
        //3. compliant status changed from false to true
        if (newComplianceStatus) {
            //compliant
            if (oldComplianceStatus == -1 || oldComplianceStatus == 1) {
                //do nothing
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d is compliant, not sending", complianceEventId));
                return null;
            } else {
                event.cause = 17;
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d moved from non-compliant to compliant", complianceEventId));
            }
        } else {
            //non-compliant
            if (oldComplianceStatus == -1) {
                event.cause = 22;
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d not compliant", complianceEventId));
            } else if (oldComplianceStatus == 1) {
                event.cause = 30;
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d moved from compliant to not compliant", complianceEventId));
            } else {
                //do nothing
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d was not compliant and still is not compliant, not sending", complianceEventId));
                return null;
            }
        }

        return event;
    }

    private Event createComplianceOsEvent(int oldComplianceStatus, boolean newComplianceStatus, int complianceEventId) {

        // Follows the same decision table as createComplianceEvent, but with cause 16 for recovery
        // and 29 for regression and no -1 id guard. A device that stays non-compliant falls
        // through to the final null.
        Event event = new Event();
        event.type = complianceEventId;
        event.data = new OsData();

        //need to send events only in few cases and update the database:
        //1. first insertion - database is empty (IS_COMPLIANT = -1)
        //2. compliant status changed from true to false
        //3. compliant status changed from false to true
        if (newComplianceStatus) {
            //compliant
            if (oldComplianceStatus == -1 || oldComplianceStatus == 1) {
                //do nothing
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d is compliant, not sending", complianceEventId));
                return null;
            } else {
                event.cause = 16;
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d moved from non-compliant to compliant", complianceEventId));
                return event;
            }
        } else {
            //non-compliant
            if (oldComplianceStatus == -1) {
                event.cause = 22;
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d not compliant", complianceEventId));
                return event;
            } else if (oldComplianceStatus == 1) {
                event.cause = 29;
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d moved from compliant to not compliant", complianceEventId));
                return event;
            } else {
                //do nothing
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Event: %d was not compliant and still is not compliant, not sending", complianceEventId));
            }
        }

        return null;
    }

    private void createAdditionalEvents(ArrayList<Event> events) {

        checkAndroidOsUpgrade(events);
    }

    private void checkAndroidOsUpgrade(ArrayList<Event> events) {

        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        String currentVersion = configurationHelper.getConfiguration("OS_BUILD_VERSION");
        // On the first run, the current SDK level is stored and no event is sent.
        if (TextUtils.equals(currentVersion, "")) {
            //first usage - insert value
            configurationHelper.addConfiguration("OS_BUILD_VERSION", String.valueOf(Build.VERSION.SDK_INT));
        } else {
            int currentVersionInt = Integer.parseInt(currentVersion);
            Event newEvent = null;
            // For example, stored 30 and current 31 builds an event with argument 15; a lower
            // current level uses argument 28; equal levels build nothing.
            if (Build.VERSION.SDK_INT > currentVersionInt) {

                newEvent = EventsHelper.buildAndroidOsUpgradeEvent(15);

            } else if (Build.VERSION.SDK_INT < currentVersionInt) {

                newEvent = EventsHelper.buildAndroidOsUpgradeEvent(28);
            }

            if (newEvent != null) {
                // The stored level is updated only when the level changed, so each change is
                // reported once.
                configurationHelper.addConfiguration("OS_BUILD_VERSION", Integer.toString(Build.VERSION.SDK_INT));
                events.add(newEvent);
            }
        }
    }

    //HISTORY
    private static void addToHistory(String cause) {

        // A fixed title, the check's key as the cause and the current time in milliseconds; it is
        // called only when a failure event was produced.
        History historyItem = new History("COMPLIANCE ISSUES FOUND", cause, Calendar.getInstance().getTimeInMillis());
        DbHelper.getInstance().addHistoryItem(historyItem);
    }

    @Override
    public int getActionID() {
        return 70;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
