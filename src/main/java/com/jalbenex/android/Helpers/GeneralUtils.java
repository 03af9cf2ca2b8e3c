/*
 * Helpers for pausing, short toasts, and sending a support email with the log files attached as a
 * zip. sendMailWithLogs drives the main path. cleanLogFolder prunes older .zip files from the
 * cache directory, and getZippedLogFiles packs the logger's current files into a new timestamped
 * archive. The archive is then exposed through a FileProvider content URI, and sendMail fires an
 * ACTION_SEND intent that carries that URI with read permission granted. Failures on this path end
 * in a short toast rather than an exception reaching the caller.
 */
package com.jalbenex.android.Helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalbenex.android.R;
import com.jalbenex.android.application.App;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class GeneralUtils {
    private static final String TAG = "GeneralUtils";

    /**
     * The argument goes straight to Thread.sleep, so it is read as milliseconds; an interrupt ends
     * the wait early and is only logged.
     */
    public static void sleep(long secondsToSleep) {
        try {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "sleep() for %d millis", secondsToSleep));
            Thread.sleep(secondsToSleep);
        } catch (InterruptedException e) {
            JalbeNexLogger.addException(e);
        }
    }

    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void sendMail(Context context, String to, String subject, Uri logUri, String text) {
        JalbeNexLogger.addLog(TAG, "sendMail()... in");

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        if (text != null) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        // Plain text is the default MIME type; it is replaced by a wildcard below when an
        // attachment is present, since the zip is not text.
        emailIntent.setType("text/plain");

        if (logUri != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, logUri);
            // The receiving mail app reads the content URI under this temporary grant; without it
            // the other process cannot open the attachment.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.setType("*/*");
        }

        // EXTRA_EMAIL expects an array of addresses, hence the one-element array around the single
        // recipient.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(emailIntent);
        JalbeNexLogger.addLog(TAG, "sendMail()... out");
    }

    public static void sendMailWithLogs(Context context) {
        JalbeNexLogger.addLog(TAG, "sendMailWithLogs()... in");
        Uri fileUri = null;
        // Pruning runs before the new archive is made, so afterwards the folder holds the previous
        // newest zip plus the one created below.
        cleanLogFolder();

        final File zipFile = getZippedLogFiles();
        if (zipFile != null) {
            try {
                // The authority string must match the provider declared in the manifest, or
                // getUriForFile cannot resolve the file.
                fileUri = FileProvider.getUriForFile(context, "com.jalbenex.android.fileprovider", zipFile);
                JalbeNexLogger.addLog(TAG, "sendMailWithLogs(): logUri = " + fileUri.toString());
                final String to = context.getString(R.string.support_mail);
                final String msg = context.getString(R.string.support_mail_body);
                sendMail(context, to, StringsHelper.getStringFromResources(R.string.support_mail_subject, R.string.app_name), fileUri, msg);
            } catch (NullPointerException e) {
                JalbeNexLogger.addLog(TAG, "sendMailWithLogs(): exception has occurred");
                JalbeNexLogger.addException(e);
                showToast(context, "Unable to send email with log.");
            }
        } else {
            JalbeNexLogger.addLog(TAG, "sendMailWithLogs(): zip file is null");
            showToast(context, "Unable to send email with log.");
        }
        JalbeNexLogger.addLog(TAG, "sendMailWithLogs()... out");
    }

    private static void cleanLogFolder() {
        JalbeNexLogger.addLog(TAG, "cleanLogFolder()... in");
        final String dirToClean = App.getInstance().getSuitableCacheDirectoryForFileExtraction(0L);

        final File[] files = new File(dirToClean).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(".zip");
            }
        });

        // Newest first, so index 0 is the most recently modified zip and the loop from index 1
        // deletes every other one; for example, three zips leave only the newest.
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

        for (int i = 1; i < files.length; i++) {
            //Delete files except the latest one
            files[i].delete();
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "cleanLogFolder() deleted file:%s", files[i].getAbsolutePath()));
        }
        JalbeNexLogger.addLog(TAG, "cleanLogFolder()... out");
    }

    public static File getZippedLogFiles() {
        JalbeNexLogger.addLog(TAG, "getZippedLogFiles()... in");

        final String nowDateString = formatDate(System.currentTimeMillis());
        final List<File> filesToZip = JalbeNexLogger.getLogFiles();

        Crypt.printCurrentAesKey();

        // Yields names of the form AndroidLog_debug_log_<timestamp>.zip, with the timestamp taken
        // from formatDate.
        final String zipFileName = String.format("AndroidLog_%s_%s.zip", "debug_log", nowDateString);
        final File zipFile = ZipUtils.zipFiles(zipFileName, filesToZip);
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "ZipFile: %s/%s size: %d", zipFile.getAbsolutePath(), zipFile.getName(), zipFile.length()));

        JalbeNexLogger.addLog(TAG, "getZippedLogFiles()... out");
        return zipFile;
    }

    /**
     * Formats epoch milliseconds in the default time zone and locale; a new SimpleDateFormat is
     * built on each call because that class is not thread-safe to share.
     */
    public static String formatDate(long date) {
        final String result;
        final Date d = new Date(date);

        //use ISO 8601 compatible date/time pattern. Avoid using characters that are not applicable on Windows (like ":")
        final String TIME_PATTERN = "yyyy-MM-dd_HH-mm-ss";

        final SimpleDateFormat formatter = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault());
        result = formatter.format(d);
        return result;
    }
}
