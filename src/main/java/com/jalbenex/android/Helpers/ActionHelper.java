package com.jalbenex.android.Helpers;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import com.jalbenex.android.DataModel.dataClasses.serverEvents.Event;
import com.jalbenex.android.DataModel.dataClasses.serverEvents.ServerEvents;
import com.jalbenex.android.Database.ComplianceHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Helpers.Models.DevInfo;
import com.jalbenex.android.Managers.notification.NotificationManager;
import com.jalbenex.android.actions.actionInputs.ActionSendEventsInputs;
import com.jalbenex.android.actions.actionInputs.logs.ActionUploadLogsInputs;
import com.jalbenex.android.actions.actions.ActionCheckPermissions;
import com.jalbenex.android.actions.actions.ActionEnforcePolicy;
import com.jalbenex.android.actions.actions.ActionMaintenance;
import com.jalbenex.android.actions.actions.ActionSendEvents;
import com.jalbenex.android.actions.actions.ActionUpdate;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.actions.actions.keepAlive.ActionKeepAlive;
import com.jalbenex.android.actions.actions.logs.ActionUploadLogs;
import com.jalbenex.android.actions.actions.scanning.Action.ActionScanFiles;
import com.jalbenex.android.actions.actions.security.ActionArpAnalyzer;
import com.jalbenex.android.actions.actions.security.ActionMitmDetector;
import com.jalbenex.android.actions.actions.security.Certificates.ActionCertificatesAnalyzer;
import com.jalbenex.android.application.App;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;

/**
 * Static entry points that build actions, hand them to the action manager and schedule them.
 */
public class ActionHelper {
    private static final String TAG = "ActionHelper";

    private static void addAction(Action action) {
        App.getInstance().getActionManager().addAction(action);
    }

    public static void createActionSendEvents(Event event) {
        ArrayList<Event> events = new ArrayList<>();
        events.add(event);
        createActionSendEvents(events);
    }

    /**
     * An empty list sends nothing, and neither does a policy with shouldSendEvents "false".
     */
    public static void createActionSendEvents(ArrayList<Event> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        if (ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.SHOULD_SEND_EVENTS).equals(ConfigurationHelper.CONFIGURATION_FALSE)) {
            JalbeNexLogger.addLog(TAG, "createActionSendEvents() events are disabled by policy");
            return;
        }
        ActionSendEventsInputs inputs = new ActionSendEventsInputs();
        inputs.setEvents(events);
        ActionSendEvents action = new ActionSendEvents();
        action.setActionInputs(inputs);
        addAction(action);
    }

    public static ServerEvents buildEventsForSending(ArrayList<Event> events) {
        ServerEvents serverEvents = new ServerEvents();
        serverEvents.events = events;
        return serverEvents;
    }

    /**
     * A user-triggered update does not reschedule itself; the scheduled one does.
     */
    public static void runActionUpdate(boolean isTriggeredByUser) {
        ActionUpdate action = new ActionUpdate();
        action.getActionInputs().isTriggeredByUser = isTriggeredByUser;
        addAction(action);
    }

    public static void runActionKeepAlive() {
        addAction(new ActionKeepAlive());
    }

    public static void runActionMaintenance() {
        addAction(new ActionMaintenance());
    }

    public static void runActionUploadLogs() {
        addAction(newActionUploadLogs());
    }

    private static ActionUploadLogs newActionUploadLogs() {
        ActionUploadLogsInputs inputs = new ActionUploadLogsInputs();
        inputs.setShouldUploadDebugLogs(true);
        ActionUploadLogs action = new ActionUploadLogs();
        action.setActionInputs(inputs);
        return action;
    }

    public static void runActionEnforcePolicy(boolean shouldDisplayNotification, boolean policyUpdated) {
        ActionEnforcePolicy action = new ActionEnforcePolicy();
        action.getActionInputs().shouldDisplayNotification = shouldDisplayNotification;
        action.getActionInputs().policyUpdated = policyUpdated;
        addAction(action);
    }

    /**
     * Their validators decide whether the ARP analyzer and the MITM detector run (policy flag,
     * Wi-Fi, an attack still flagged).
     */
    public static void runNetworkActions() {
        addAction(new ActionArpAnalyzer());
        addAction(new ActionMitmDetector());
    }

    public static void checkPermissions() {
        addAction(new ActionCheckPermissions());
    }

    /**
     * A scheduled full scan, so it schedules the next one when it succeeds.
     */
    public static void initiateFullSystemScan() {
        ActionScanFiles action = new ActionScanFiles();
        action.getActionInputs().setScheduledScan(true);
        addAction(action);
    }

    /**
     * Scanning needs the policy, the white list and the brain file "D" on the device.
     */
    public static boolean isMandatoryFilesDownloadedForScanning() {
        App app = App.getInstance();
        for (String fileType : new String[]{ConfigurationHelper.POLICIES, ConfigurationHelper.WHITE_LIST, ConfigurationHelper.BRAIN}) {
            if (!new File(app.getFilePathByName(fileType)).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Schedules the periodic log upload. With reschedule false an upload already scheduled keeps
     * its time; with true (a policy was enforced) it is set again from the current interval.
     */
    public static void setSchedulingForActions(boolean reschedule) {
        try {
            int interval = Integer.parseInt(ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.UPLOAD_LOGS_INTERVAL_IN_MINUTES));
            Scheduler.scheduleAction(newActionUploadLogs(), interval, Calendar.MINUTE, !reschedule);
        } catch (NumberFormatException e) {
            JalbeNexLogger.addException(e);
        }
    }

    /**
     * Runs the certificates analyzer when enabled and not already scheduled (it reschedules
     * itself). When disabled, its schedule, its compliance record and its notification go.
     */
    public static void validateCertificatesAnalyzer() {
        ActionCertificatesAnalyzer action = new ActionCertificatesAnalyzer();
        if (ConfigurationHelper.getInstance().isCertEnabled()) {
            if (!ScheduledActionDbHelper.getInstance().isAlreadyScheduled(action)) {
                addAction(action);
            }
        } else {
            Scheduler.cancelAction(action);
            ComplianceHelper.getInstance().deleteFromDB(ComplianceHelper.CERT_ATTACK);
            new NotificationManager().cancelNotification(405);
        }
    }

    /**
     * Stores the advertising ID under "a_id" and flags a change. It comes from Google Play
     * services' AdvertisingIdClient; it must not run on the main thread.
     */
    public static void checkAdvertisementId() {
        try {
            String advertisementId = AdvertisingIdClient.getAdvertisingIdInfo(App.getInstance()).getId();
            ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
            if (!TextUtils.isEmpty(advertisementId) && !advertisementId.equals(configurationHelper.getConfiguration(ConfigurationHelper.A_ID))) {
                configurationHelper.addConfiguration(ConfigurationHelper.A_ID, advertisementId);
                configurationHelper.setFlag(ConfigurationHelper.A_ID_CHANGED, true);
            }
        } catch (Exception e) {
            JalbeNexLogger.addException(e);
        }
    }

    /**
     * Called when there is no Wi-Fi: the gateway baseline, the attacker record, the attack and
     * its notification are cleared.
     */
    public static void resetArpData() {
        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        configurationHelper.setArpWifiInfo("");
        configurationHelper.setArpAttackerWifiInfo("");
        configurationHelper.setArpAttack(false);
        new NotificationManager().cancelNotification(501);
    }

    public static void resetMitmData() {
        ConfigurationHelper.getInstance().setMitmAttack(false);
        new NotificationManager().cancelNotification(502);
    }

    /**
     * Reads the provisioning file /sdcard/UPRR/devInfo.json when present: the serial always, and
     * the server address and installation token when the client still has to authenticate
     * (register).
     */
    public static void updateDevInfo(boolean clientAuthentication) {
        File devInfoFile = new File(ConfigurationHelper.DEVINFO_FILE_PATH, ConfigurationHelper.DEVINFO_FILE_NAME);
        if (!devInfoFile.exists()) {
            return;
        }
        try {
            DevInfo devInfo = new Gson().fromJson(FileUtils.readFileToString(devInfoFile, StandardCharsets.UTF_8), DevInfo.class);
            if (devInfo == null) {
                return;
            }
            ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
            if (!TextUtils.isEmpty(devInfo.serial)) {
                configurationHelper.addConfiguration(ConfigurationHelper.HP_UUID, devInfo.serial);
            }
            if (clientAuthentication) {
                if (!TextUtils.isEmpty(devInfo.serverAddress)) {
                    configurationHelper.addConfiguration(ConfigurationHelper.APPLIANCE_URL, devInfo.serverAddress);
                }
                if (!TextUtils.isEmpty(devInfo.installationToken)) {
                    configurationHelper.addConfiguration(ConfigurationHelper.INSTALL_TOKEN, devInfo.installationToken);
                }
            }
        } catch (Exception e) {
            JalbeNexLogger.addException(e);
        }
    }
}
