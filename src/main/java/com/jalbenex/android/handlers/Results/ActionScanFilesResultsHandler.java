/*
 * Processes the result of a finished file scan on the IO executor. For each scanned primary key
 * that still resolves to a stored PmFile, it may build an event and record a history entry, then
 * sends the collected events in one batch and may queue an upload. It then decides the next run
 * from the result flags and status, stops and unbinds the scan's foreground service if it is still
 * attached, and sets NEW_BRAIN to "false" for a scan that named no package. handleScanItems runs
 * before scheduleNextRun, so events are queued before any retry or reschedule is set.
 */
package com.jalbenex.android.handlers.Results;

import android.text.TextUtils;

import com.jalbenex.android.DataModel.dataClasses.serverEvents.Event;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.EventsHelper;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.actionManager.ActionManager;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actionInputs.ActionScanFilesInputs;
import com.jalbenex.android.actions.actionResults.ActionScanFilesResults;
import com.jalbenex.android.actions.actions.ActionUploadFiles;
import com.jalbenex.android.actions.actions.scanning.Action.ActionScanFiles;
import com.jalbenex.android.actions.actions.scanning.PmFileComparator;
import com.jalbenex.android.application.App;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class ActionScanFilesResultsHandler extends BaseResultsHandler<ActionScanFiles> {

    private final String TAG = "ActionScanFilesResultsHandler";

    @Override
    public void handle(ActionScanFiles action) {
        JalbeNexLogger.addLog(TAG, "handle()");
        // All the work runs off the calling thread, so handle returns before any of it completes.
        IOExecutor.getInstance().execute(() -> {
            // Computed up front so the NEW_BRAIN step at the end can tell a single-package scan
            // from a full one; a null or empty packageToScan counts as a full scan.
            boolean isPackageScan = !TextUtils.isEmpty(((ActionScanFilesInputs) action.inputs).packageToScan);
            // A null or empty PKs array skips item processing, so no events are sent and no upload
            // is queued, but scheduling and service teardown still happen.
            if (action.PKs != null && action.PKs.length > 0) {
                handleScanItems(action);
            }
            scheduleNextRun(action);
            // stop the foreground service and unbind from it.
            if (action.service != null) {
                action.service.stopForegroundService();
                App.getInstance().unbindService(action.serviceConnection);
            } else {
                JalbeNexLogger.addLog(TAG, "handle() service connection lost");
            }
            if (!isPackageScan)
                ConfigurationHelper.getInstance().addConfiguration("NEW_BRAIN", "false");
        });
    }

    /**
     * PKs that no longer match a stored PmFile are skipped without a log. Events from all
     * remaining files are gathered and passed to createActionSendEvents together, even when the
     * list is empty.
     */
    private void handleScanItems(ActionScanFiles action) {
        ArrayList<Event> events = new ArrayList<>();
        for (long pk : action.PKs) {
            PmFile pmFile = PmFileHelper.getInstance().getPmFileByPK(pk);
            if (pmFile != null) {
                addEventIfNeeded(events, pmFile);
                addToHistory(pmFile);
            }
        }
        ActionHelper.createActionSendEvents(events);
        // The upload is queued only when sendMalwareToAppliance parses as true; a missing key
        // defaults to "false", and any text other than "true" (ignoring case) also counts as
        // false.
        if (Boolean.parseBoolean(ConfigurationHelper.getInstance().
                getConfiguration("sendMalwareToAppliance", "false"))) {
            ActionManager.getInstance().addAction(new ActionUploadFiles());
        }
    }

    /**
     * An event is built only when PmFileComparator.getCause returns something other than -1; its
     * type comes from getEventType, so status 2 gives type 2 and status 5 gives type 3.
     */
    private void addEventIfNeeded(ArrayList<Event> events, PmFile pmFile) {
        int eventType = getEventType(pmFile.getStatus());
        int cause = PmFileComparator.getCause(pmFile);
        if (cause != -1) {
            Event event = EventsHelper.buildApkEvent(pmFile, eventType, cause);
            events.add(event);
            JalbeNexLogger.addLog(TAG, String.format("New event added:\n%s for PmFile: %s", event.toString(), pmFile.toString()));
        }
    }

    /**
     * Branches are checked in order and only the first match acts. A plugin error on success
     * retries; an unreachable isDcloudReachable on success either fails and retries a full scan or
     * starts a full system scan after a package scan; a scheduled success reschedules after
     * scanIntervalInHours; a failed status retries. A successful unscheduled scan with neither
     * flag set gets no further run.
     */
    private void scheduleNextRun(ActionScanFiles action) {
        ActionScanFilesResults actionResults = action.getActionResults();
        if (actionResults.pluginError && actionResults.getStatus().equals("success")) {
            retryActionIfPossible(action, 30, 13, true);
        } else if (!actionResults.isDcloudReachable && actionResults.getStatus().equals("success")) {
            // reschedule again only if full scan
            if (((ActionScanFilesInputs) action.getActionInputs()).packageToScan == null) {
                // The status is changed before retrying, so this results object reports failure
                // from here on.
                actionResults.setStatus("failed");
                retryActionIfPossible(action, 1, 12, true);
            } else {
                ActionHelper.initiateFullSystemScan();
            }
        } else if (actionResults.getStatus().equals("success") && action.getActionInputs().isScheduledScan()) {
            // Integer.parseInt throws if the stored scanIntervalInHours is not a whole number; the
            // default is 336.
            Scheduler.scheduleAction(action, Integer.parseInt(ConfigurationHelper.getInstance().getConfiguration("scanIntervalInHours", "336")), 10, false);
        } else if (actionResults.getStatus().equals("failed")) {
            retryActionIfPossible(action, 30, 13, true);
        }
    }

    /**
     * Only files whose status is 1 or 2 get a history row; every other status maps to type 3 and
     * is not recorded.
     */
    private void addToHistory(PmFile pmFile) {
        switch (getEventType(pmFile.getStatus())) {
            case 1:
                addToHistoryItems("BLOCKED MALWARE", pmFile.getAppName(), pmFile.getFileId());
                JalbeNexLogger.addLog(TAG, String.format("PmFile added to history: %s", pmFile.toString()));
                break;
            case 2:
                addToHistoryItems("DETECTED MALWARE", pmFile.getAppName(), pmFile.getFileId());
                JalbeNexLogger.addLog(TAG, String.format("PmFile added to history: %s", pmFile.toString()));
                break;
        }
    }

    private void addToHistoryItems(String eventType, String name, long id) {
        // Stamped with the current wall-clock time in milliseconds.
        History history = new History(eventType, name, id, Calendar.getInstance().getTimeInMillis());
        DbHelper.getInstance().addPmFileToHistory(history);
    }

    /**
     * Statuses 1 and 2 pass through unchanged; every other value, including 0 and negatives,
     * becomes 3.
     */
    private int getEventType(int scanStatus) {
        switch (scanStatus) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 3;
        }
    }
}
