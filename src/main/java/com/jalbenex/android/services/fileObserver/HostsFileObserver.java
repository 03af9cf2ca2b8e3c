/*
 * Watches the system hosts file for finished writes and checks whether it holds anything besides
 * loopback localhost entries, then records the HOSTS_FILE_ATTACK status in ComplianceHelper and
 * shows or cancels a notification. A single instance is created eagerly and shared through
 * getInstance. The directory is watched, not the file, so onEvent filters by file name. The check
 * runs on IOExecutor, and runCheck is public so it can also be called directly. A compromised file
 * is added to history and sent as an event only while ComplianceHelper says it has not been
 * reported.
 */
package com.jalbenex.android.services.fileObserver;

import android.os.FileObserver;

import com.jalbenex.android.Database.ComplianceHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.EventsHelper;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.Managers.notification.NotificationManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class HostsFileObserver extends FileObserver {
    private final static String PATH = "/system/etc/";
    /**
     * Only CLOSE_WRITE is delivered, and only after startWatching is called on this instance.
     */
    private static final HostsFileObserver INSTANCE = new HostsFileObserver(PATH, FileObserver.CLOSE_WRITE);
    private final String TAG = "HostsFileObserver";

    private HostsFileObserver(String path, int mask) {
        super(path, mask);
    }

    public static HostsFileObserver getInstance() {
        return INSTANCE;
    }



    @Override
    public void onEvent(int event, String path) {
        // The path is relative to the watched directory and may be null, so it is checked before
        // the name is compared.
        if (event == FileObserver.CLOSE_WRITE && path != null &&  path.equals("hosts")) {
            try {
                // Blocks the observer's event thread for one second before the check is queued, so
                // later events wait during that time.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                JalbeNexLogger.addException(e);
            }
            IOExecutor.getInstance().execute(() -> handleFile(event, path));

        }
    }

    private void handleFile(int event, String path) {
        JalbeNexLogger.addLog(TAG, String.format("handleFile() Event: %s path: %s", event, path));
        runCheck();
    }

    public void runCheck() {
        ComplianceHelper helper = ComplianceHelper.getInstance();
        if (isHostFileCompromised()) {
            // History and the server event are produced only once, until the report flag is
            // cleared; the status and notification below are updated on every compromised check.
            if (!helper.isReported("HOSTS_FILE_ATTACK")) {
                addToHistory();
                sendEventToServer();
            }
            helper.setNetworkStatus("HOSTS_FILE_ATTACK", false);
            NotificationManager notificationManager = new NotificationManager();
            notificationManager.displayNotification(503, null);
        } else {
            helper.setNetworkStatus("HOSTS_FILE_ATTACK", true);
            NotificationManager notificationManager = new NotificationManager();
            notificationManager.cancelNotification(503);
        }
    }

    private void sendEventToServer() {
        ActionHelper.createActionSendEvents(EventsHelper.createEvent(22, 23));
    }

    private boolean isHostFileCompromised() {
        try {
            String hosts = PATH + "hosts";
            File file = new File(hosts);
            List<String> lines = FileUtils.readLines(file, StandardCharsets.UTF_8);
            for (String line : lines) {
                // Blank lines, comments and surrounding whitespace are no entries.
                line = line.trim();
                // Lines that are empty after trimming, or start with "#", are skipped.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                boolean isHijacked = !(line.startsWith("127.0.0.1") && line.endsWith("localhost") ||
                        (line.startsWith("::1") && line.endsWith("ip6-localhost")));
                JalbeNexLogger.addLog(TAG, String.format("isHostFileCompromised=" + isHijacked + " %s", isHijacked ?
                        "first mismatch found: " + line : " processing line: " + line));
                if (isHijacked) return true;
            }
        } catch (IOException e) {
            // A file that cannot be read is treated as not compromised.
            JalbeNexLogger.addException(e);
        }
        return false;
    }


    private void addToHistory() {
        History history = new History("DETECTED HOST FILE HIJACKING ATTACK", "", Calendar.getInstance().getTimeInMillis());
        DbHelper.getInstance().addHistoryItem(history);
    }
}
