/*
 * Writes app log lines to a rolling logback file under the app's internal cache directory and, in
 * debug builds, to logcat. Most entry points pass the text through Crypt.encrypt first, and long
 * messages are split into 3000-character chunks. Logback is configured on the first getLogger
 * call. A FileObserver on the logs directory clears the cached logger when a file there, or the
 * directory itself, is deleted, so the next log call rebuilds the appender. getLogFiles and
 * clearLogFiles use the directory set during that configuration.
 */
package com.jalbenex.android.Helpers;

import android.os.FileObserver;
import android.util.Log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;
import ch.qos.logback.core.util.StatusPrinter;

import com.jalbenex.android.application.App;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JalbeNexLogger {

    public static final String TAG = "JalbeNexAgent";

    private static final String DEBUG_LOG_FILE_NAME = "debug";
    private static final String DEBUG_LOG_FILE_EXTENSION = ".log";
    /**
     * 24 MiB (25,165,824 bytes), the size at which the active debug.log rolls over.
     */
    private static final long DEBUG_LOG_MAX_FILE_SIZE = 24 * 1024 * 1024;


    private static JalbeNexLogger mInstance;
    /**
     * Null until the first getLogger call and again after the FileObserver fires; getLogger
     * reconfigures logback whenever it is null.
     */
    private static Logger mRootLogger;
    private static FileObserver logObserver;
    /**
     * Set only by configureLogbackDirectly, so getLogFiles and clearLogFiles need at least one
     * earlier log call.
     */
    private static File logsDir;

    public static JalbeNexLogger getInstance() {
        if(mInstance == null) {
            mInstance = new JalbeNexLogger();
        }
        return mInstance;
    }

    public static void addLogcat(String clazzName, String log) {
        // Goes to logcat only, never to the file, and only in debug builds.
        if (App.isDebug()) {
            if(log == null) return;
            // Splits on 3000-character boundaries: a 7000-character log gives chunks starting at
            // 0, 3000 and 6000, the last one 1000 characters long. Only the first chunk carries
            // the class name, and the rest start with "--->"; a log of exactly 3000 characters is
            // sent unsplit.
            if (log.length() > 3000) {
                for (int i = 0; i < log.length(); i += 3000) {
                    if (i == 0) {
                        Log.d(TAG, Crypt.encrypt(String.format("%s/%s", clazzName, log.substring(0, 3000))));
                    } else {
                        Log.d(TAG, Crypt.encrypt(String.format("%s%s", "--->", log.substring(i, Math.min(log.length(), i + 3000)))));
                    }
                }
            } else {
                Log.d(TAG, Crypt.encrypt(String.format("%s/%s", clazzName, log)));
            }
        }
    }

    public static void addLog(String clazzName, String log) {
        if(log == null) return;
        // Same chunking as addLogcat, but each chunk is encrypted separately and written to the
        // file, and also to logcat in debug builds.
        if (log.length() > 3000) {
            for (int i = 0; i < log.length(); i += 3000) {
                if (i == 0) {
                    encryptAndAddLog(String.format("%s/%s", clazzName, log.substring(0, 3000)));
                } else {
                    encryptAndAddLog(String.format("%s%s", "--->", log.substring(i, Math.min(log.length(), i + 3000))));
                }
            }
        } else {
            encryptAndAddLog(String.format("%s/%s", clazzName, log));
        }
    }

    public static void addAutomationLog(String log) {
        // This helper and addScriptLog drop the message entirely in release builds, including from
        // the file.
        if(App.isDebug()) {
            addLog("AutomationLog", log);
        }
    }

    public static void addScriptLog(String clazzName, String log) {
        if(App.isDebug()) {
            addLog(String.format(Locale.getDefault(), "SCRIPTS-%s", clazzName), log);
        }
    }
    /**
     * Writes the text without encryption and, unlike the other entry points, with no null check
     * and no chunking.
     */
    static void addLogNotEncrypted(String clazzName, String log) {
        log = String.format("%s/%s", clazzName, log);
        JalbeNexLogger.getLogger().debug(log);
        writeToLogcat(log, true);
    }

    public static void addException(Throwable throwable) {
        if(throwable != null) {
            // The message and the stack trace are encrypted together as one string and logged at
            // error level, so they appear as a single file entry.
            String errMessage = Crypt.encrypt(throwable.getMessage()+"\n"+Log.getStackTraceString(throwable));
            String log = String.format("Exception: %s", errMessage);
            getLogger().error(log);
            writeToLogcat(log, false);
        }
    }

    private static void encryptAndAddLog(String log) {
        log = Crypt.encrypt(log);
        getLogger().debug(log);
        writeToLogcat(log, true);
    }

    /**
     * Mirrors to logcat only when App.isDebug() is true, using error level for exceptions.
     */
    private static void writeToLogcat(String log, boolean isDebug) {
        if (App.isDebug()) {
            if (isDebug) {
                Log.d(TAG, log);
            } else {
                Log.e(TAG, log);
            }
        }
    }

    private static synchronized Logger getLogger() {
        // Once configured, the root logger is fetched from the factory, so the cached field serves
        // only as a flag here.
        if(mRootLogger != null) {
            return LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        }
        // The synchronized method keeps two threads from configuring logback at the same time.
        return mRootLogger = JalbeNexLogger.configureLogbackDirectly();
    }

    private static ch.qos.logback.classic.Logger configureLogbackDirectly() {
        // reset the default context (which may already have been initialized)
        // since we want to reconfigure it

        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Reset detaches the previous appenders, so a reconfiguration after a deletion does not
        // add a second FILE appender and write every line twice.
        lc.reset();
        // setup FileAppender
        String directoryAbsolutePath = getLogsDirectory();
        logsDir = new File(directoryAbsolutePath);
        logsDir.mkdirs();
        String fileAbsolutePath = directoryAbsolutePath + "/" + DEBUG_LOG_FILE_NAME + DEBUG_LOG_FILE_EXTENSION;
        File fileAbsolutePathObj = new File(fileAbsolutePath);
        // Fires when any file in the directory, or the directory itself, is deleted. The observer
        // then stops watching and nulls mRootLogger, so the next getLogger call runs this method
        // again with a new observer.
        logObserver = new FileObserver(directoryAbsolutePath, FileObserver.DELETE | FileObserver.DELETE_SELF) {
            @Override
            public void onEvent(int event, String s) {
                logObserver.stopWatching();
                mRootLogger = null;
            }
        };
        PatternLayoutEncoder encoder1 = new PatternLayoutEncoder();
        // Each line gets a millisecond timestamp, the thread name, the level padded to five
        // characters, the logger name abbreviated to 36 characters, and the message.
        encoder1.setPattern("%date{yyyy-MM-dd HH:mm:ss.SSS} [%thread] -%5level %logger{36} - %msg%n");
        encoder1.setContext(lc);
        encoder1.start();

        FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
        rollingPolicy.setFileNamePattern(fileAbsolutePathObj.getParent() + "/" + DEBUG_LOG_FILE_NAME + ".%i" + DEBUG_LOG_FILE_EXTENSION);
        // With both indexes at 1 there is only one backup: on rollover debug.log becomes
        // debug.1.log, replacing any older debug.1.log.
        rollingPolicy.setMinIndex(1);
        rollingPolicy.setMaxIndex(1);
        rollingPolicy.setContext(lc);
        SizeBasedTriggeringPolicy triggeringPolicy = new SizeBasedTriggeringPolicy();
        triggeringPolicy.setMaxFileSize(new FileSize(DEBUG_LOG_MAX_FILE_SIZE));
        triggeringPolicy.setContext(lc);
        RollingFileAppender fileAppender = new RollingFileAppender();
        fileAppender.setAppend(true);
        fileAppender.setName("FILE");
        fileAppender.setContext(lc);
        fileAppender.setFile(fileAbsolutePath);
        fileAppender.setRollingPolicy(rollingPolicy);
        fileAppender.setTriggeringPolicy(triggeringPolicy);
        fileAppender.setEncoder(encoder1);
        // Both policies are started, and the rolling policy is linked to its appender, before the
        // appender itself starts.
        triggeringPolicy.start();
        rollingPolicy.setParent(fileAppender);
        rollingPolicy.start();
        startRollingFileAppender(fileAppender);

        // add the newly created appenders to the root logger;
        // qualify Logger to disambiguate from org.slf4j.Logger
        ch.qos.logback.classic.Logger root =
                (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        // TRACE lets every level through to the file.
        root.setLevel(Level.TRACE);
        root.addAppender(fileAppender);
        // Watching starts only after the appender is attached to the root logger.
        logObserver.startWatching();
        // print any status messages (warnings, etc) encountered in logback config
        StatusPrinter.print(lc);
        return root;
    }

    private static void startRollingFileAppender(RollingFileAppender<ILoggingEvent> rollingFileAppender) {
        try {
            // A failed start is retried once. If the retry also fails, the appender stays
            // unstarted and logback drops the events sent to it.
            rollingFileAppender.start();
        }
        catch (Exception e) {
            try {
                rollingFileAppender.start();
            }
            catch (Exception ex) {
                // a second failure is ignored
            }
        }
    }

    private static String getLogsDirectory() {
        String path = String.format("%s/logs", App.getInstance().getAppInternalCacheDirectory());
        // Uses addLogcat because addLog would call getLogger, which is still configuring when this
        // runs and would recurse into configureLogbackDirectly.
        JalbeNexLogger.addLogcat(TAG, String.format("getLogsDirectory() path:%s", path));
        return path;
    }

    public static List<File> getLogFiles() {
        // The listing is non-recursive and matches only the .log extension, so it picks up
        // debug.log and debug.1.log.
        Collection<File> logFiles = FileUtils.listFiles(logsDir, new String[] { "log" }, false);
        return new ArrayList<>(logFiles);
    }

    public static void clearLogFiles() {
        try {
            // Deleting the files fires the FileObserver, which clears the cached logger so that a
            // later log call rebuilds the appender and a fresh debug.log.
            FileUtils.cleanDirectory(logsDir);
        } catch (IOException e) {
            addException(e);
        }
        JalbeNexLogger.addLog(TAG, String.format("clearLogFiles() All logs deleted from:%s", getLogsDirectory()));
    }
}
