/*
 * Builds server Event objects, each holding a type code, a cause code and a data payload, and runs
 * the flow for reporting a detected man-in-the-middle or ARP attack. A report goes ahead only when
 * its feature is enabled in ConfigurationHelper and ComplianceHelper does not show it as already
 * reported. It then writes a History row, queues the event through ActionHelper and shows a
 * notification. The Async variants do the same work on IOExecutor and post the boolean result
 * through that executor's handler, while shouldSendEvents gates on the registration time kept by
 * DbHelper.
 */
package com.jalbenex.android.Helpers;

import com.jalbenex.android.DataModel.dataClasses.serverEvents.AgentData;
import com.jalbenex.android.DataModel.dataClasses.serverEvents.Event;
import com.jalbenex.android.DataModel.dataClasses.serverEvents.MalwareMetaData;
import com.jalbenex.android.DataModel.dataClasses.serverEvents.OsData;
import com.jalbenex.android.Database.ComplianceHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.Managers.io.IOCallListener;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.Managers.notification.NotificationManager;

import java.util.Calendar;
import java.util.Locale;

public class EventsHelper {

    private static final String TAG = "EventsHelper";

    public static Event buildApkEvent(PmFile pmFile, int eventType, int eventCause)
    {
        Event event = new Event();
        event.type = eventType;
        event.cause = eventCause;

        MalwareMetaData data = new MalwareMetaData();
        // The payload is whatever MalwareMetaData.build produces from the given PmFile.
        event.data = data.build(pmFile);

        return event;
    }

    public static Event buildAgentUpgradeEvent()
    {
       Event event = new Event();
       // The type and cause codes are fixed, and AgentData.build fills the payload.
       event.type = 37;
       event.cause = 23;

       AgentData data = new AgentData();
       event.data = data.build();

       return event;
    }

    public static Event buildAndroidOsUpgradeEvent(int cause)
    {
        Event event = new Event();
        event.type = 33;
        event.cause = cause;

        OsData data = new OsData();
        // OsData is attached as constructed, with no build step, unlike the APK and agent events.
        event.data = data;

        return event;
    }

    public static Event createEvent(int eventType, int eventCause) {
        Event event = new Event();
        event.type = eventType;
        event.cause = eventCause;
        // Same shape as buildAndroidOsUpgradeEvent but with a caller-chosen type; sendMitmEvent
        // and sendArpEventToServer use it.
        OsData data = new OsData();
        event.data = data;

        return event;
    }

    public static boolean shouldSendEvents() {
        long timeFromLastRegistration = 0;
        long regTimeStamp = DbHelper.getInstance().getRegistrationTimestamp();
        // A stored timestamp of 0 means no registration is recorded, so events are allowed at
        // once.
        if (regTimeStamp != 0) {
            // Elapsed milliseconds: registering 30 minutes ago gives 1,800,000, which is below
            // 3,600,000, so the result is false. The test is strict, so exactly one hour still
            // gives false, and a clock set earlier than the timestamp gives a negative value and
            // false.
            timeFromLastRegistration = System.currentTimeMillis() - regTimeStamp;
        } else {
            return true;
        }
        // one hour since registration
        if (timeFromLastRegistration > 3600000L) {
            return true;
        } else {
            return false;
        }
    }

    public static void reportMitmEventAsync(final String mitmType, IOCallListener<Boolean> reportMitmEventListener) {
        // reportMitmEvent runs on IOExecutor. The listener is optional: with null the report still
        // happens, but the result is dropped.
        IOExecutor.getInstance().execute(() -> {
            boolean result = reportMitmEvent(mitmType);
            if (reportMitmEventListener != null) {
                // The result is delivered through IOExecutor's handler rather than on the worker
                // thread.
                IOExecutor.getInstance().getHandler().post(() -> reportMitmEventListener.onResult(result));
            }
        });
    }

    /**
     * Returns true only when a new attack is reported. It returns false when MITM checking is
     * disabled or when ComplianceHelper.isMitmAttack already reports an attack.
     */
    public static boolean reportMitmEvent(String mitmType) {
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "reportMitmEvent: %s", mitmType));
        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        ComplianceHelper complianceHelper = ComplianceHelper.getInstance();
        if (configurationHelper.isMitmEnabled()) {
            JalbeNexLogger.addLog(TAG, "MiTM Attack Detected");
            if (complianceHelper.isMitmAttack() == false) {
                JalbeNexLogger.addLog(TAG, "add MiTM Event To History Items");
                complianceHelper.setNetworkStatus(mitmType, false);
                // The side effects run in sequence and their results are not checked, so the
                // method returns true even if the history write fails.
                addToHistory("DETECTED MAN IN THE MIDDLE ATTACK", "", true);
                sendMitmEvent();
                NotificationManager notificationManager = new NotificationManager();
                // The notification id is 502 here and 501 in reportArpEvent.
                notificationManager.displayNotification(502, null);
                return true;
            } else {
                JalbeNexLogger.addLog(TAG, "reportMitmEvent MiTM already reported");
            }
        }

        return false;
    }

    public static void reportArpEventAsync(IOCallListener<Boolean> reportArpEventListener) {
        IOExecutor.getInstance().execute(() -> {
            boolean result = reportArpEvent();
            if (reportArpEventListener != null) {
                IOExecutor.getInstance().getHandler().post(() -> reportArpEventListener.onResult(result));
            }
        });
    }

    /**
     * Same flow as reportMitmEvent, except that the duplicate check asks
     * ComplianceHelper.isReported("ARP_ATTACK") and no network status is set.
     */
    public static boolean reportArpEvent() {
        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        if (configurationHelper.isArpEnabled() == true) {
            JalbeNexLogger.addLog(TAG, "ARP Attack Detected");
            if (ComplianceHelper.getInstance().isReported("ARP_ATTACK") == false) {
                JalbeNexLogger.addLog(TAG, "add ARP Event To History Items");
                addToHistory("DETECTED ARP POISONING ATTACK", "", true);
                sendArpEventToServer();

                NotificationManager notificationManager = new NotificationManager();
                notificationManager.displayNotification(501, null);
                return true;
            } else {
                JalbeNexLogger.addLog(TAG, "reportArpEvent ARP attack already reported");
            }
        }

        return false;
    }

    private  static void sendMitmEvent() {// MITM
        // Type 20 is used here and 21 for ARP, both with cause 23 and an OsData payload from
        // createEvent.
        Event mitmEvent = EventsHelper.createEvent(20, 23);
        // ActionHelper.createActionSendEvents takes over delivery; this method neither waits for
        // nor reports the outcome.
        ActionHelper.createActionSendEvents(mitmEvent);
    }

    private static void sendArpEventToServer() { // ARP
        Event arpEvent = EventsHelper.createEvent(21, 23);
        ActionHelper.createActionSendEvents(arpEvent);
    }

    public static void addToHistoryAsync(final String title, final String body, final boolean shouldAdd, IOCallListener<Boolean> addHistoryListener) {
        IOExecutor.getInstance().execute(() -> {
           // Runs on IOExecutor like the other Async methods; a null listener still lets the
           // history row be written.
           boolean result = addToHistory(title, body, shouldAdd);
           if (addHistoryListener != null) {
               IOExecutor.getInstance().getHandler().post(() -> addHistoryListener.onResult(result));
           }
        });
   }

    public static boolean addToHistory(String title, String body, boolean shouldAddNotifications) {
        // With shouldAddNotifications false, nothing is written and false is returned, so callers
        // cannot tell a skipped write from a failed one.
        if(shouldAddNotifications) {
            // The row is stamped with the current wall-clock time in milliseconds, and the return
            // value is DbHelper's result for the insert.
            long timeStamp = Calendar.getInstance().getTimeInMillis();
            History mitmItem = new History(title, body, timeStamp);
            return DbHelper.getInstance().addHistoryItem(mitmItem);
        }

        return false;
    }
}
