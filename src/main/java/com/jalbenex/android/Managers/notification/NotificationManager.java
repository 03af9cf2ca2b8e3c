package com.jalbenex.android.Managers.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.OsHelper;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.Managers.PermissionsManager;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;
import com.jalbenex.android.handlers.Os.BaseOsHandler;
import com.jalbenex.android.ui.activities.MainActivity;

import java.util.Locale;

/**
 * The app's own notifications. Issue ids: 401 USB debugging, 402 rooted device, 403 unknown
 * sources, 404 OS version, 405 certificate (compliance tab); 501 ARP, 502 man in the middle,
 * 503 hosts file (network tab). Each opens MainActivity on its tab, with the id as the request
 * code of its PendingIntent, which BaseOsHandler.isNotificationVisible looks up.
 */
public class NotificationManager {
    private static final String TAG = "NotificationManager";
    private static final String CHANNEL_ID = "security_agent";
    private static final int MALWARE_NOTIFICATION_ID = 300;
    private static final int PERMISSION_NOTIFICATION_ID_BASE = 600;

    private final Context context = App.getInstance();
    private final BaseOsHandler osHandler = new OsHelper().getOsSpecificHandler();

    public NotificationManager() {
        osHandler.createNotificationChannel(context, CHANNEL_ID, context.getString(R.string.app_name));
    }

    public void displayNotification(int notificationId, String extraText) {
        String text = getIssueText(notificationId);
        if (extraText != null) {
            text = String.format("%s %s", text, extraText);
        }
        int tab = (notificationId >= 500) ? 2 : 1;
        notify(notificationId, build(notificationId, context.getString(R.string.app_name), text, tab, R.drawable.ic_warning));
    }

    public void cancelNotification(int notificationId) {
        NotificationManagerCompat.from(context).cancel(notificationId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            pendingIntent.cancel();
        }
    }

    public void createMalwareNotification(String packageName) {
        notify(MALWARE_NOTIFICATION_ID, build(MALWARE_NOTIFICATION_ID, context.getString(R.string.killer_title), PackageHelper.getAppName(packageName), 0, R.drawable.ic_warning));
    }

    public Notification createScanningNotification(String appName) {
        return build(100, context.getString(R.string.scan_title), appName, 0, R.mipmap.ic_launcher);
    }

    public void createPermissionNotification(String permission) {
        int id = getPermissionNotificationId(permission);
        int nameRes = PermissionsManager.getInstance().getPermissionName(permission);
        String name = nameRes == -1 ? permission : context.getString(nameRes);
        String text = context.getString(R.string.notification_permission_text, context.getString(R.string.app_name), name);
        notify(id, build(id, context.getString(R.string.app_name), text, 0, R.drawable.ic_warning));
    }

    public void cancelPermissionNotification(String permission) {
        cancelNotification(getPermissionNotificationId(permission));
    }

    private int getPermissionNotificationId(String permission) {
        return PERMISSION_NOTIFICATION_ID_BASE + (permission.hashCode() & 0xff);
    }

    private String getIssueText(int notificationId) {
        switch (notificationId) {
            case 401:
                return context.getString(R.string.overview_compliance_usb_debugging_issue_found_text);
            case 402:
                return context.getString(R.string.overview_compliance_rooted_issue_found_text);
            case 403:
                return context.getString(R.string.overview_compliance_unknown_sources_issue_found_text);
            case 404:
                return context.getString(R.string.overview_compliance_os_version_issue_found_text);
            case 405:
                return context.getString(R.string.overview_compliance_certificate_issue_found_text);
            case 501:
                return context.getString(R.string.overview_network_arp_issue_found_text);
            case 502:
                return context.getString(R.string.overview_network_ssl_issue_found_text);
            default:
                return context.getString(R.string.overview_network_hosts_issue_found_text);
        }
    }

    private Notification build(int notificationId, String title, String text, int tab, int icon) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("Tab", tab);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = osHandler.getNotificationBuilder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent);
        return builder.build();
    }

    private void notify(int notificationId, Notification notification) {
        try {
            NotificationManagerCompat.from(context).notify(notificationId, notification);
        } catch (SecurityException e) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "notify() %d refused: %s", notificationId, e.getMessage()));
        }
    }
}
