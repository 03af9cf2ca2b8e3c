/*
 * Keeps the shared set of APKObserver instances, starts and stops them, and runs a background
 * thread that repeatedly kills the background processes of every package queued for killing.
 * observersQueue holds each watched observer; killingQueue holds those whose events led to a kill
 * decision, and an observer is only added there while it is still in observersQueue. build loads
 * the packages to watch from PmFileHelper; an observer's onEvent calls killPackage, which queues
 * it through the inner Killer; stopMonitoring removes it from both queues, and the killer thread
 * is told to stop once killingQueue is empty.
 */
package com.jalbenex.android.services.fileObserver;

import android.text.TextUtils;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.services.killer.PreventionHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class APKObserverManager {
    private static APKObserverManager mInstance = null;
    private final String TAG = "APKObserverManager";


    /**
     * contains and remove use APKObserver.equals, so a lookup matches on both package name and
     * type.
     */
    private final ConcurrentLinkedQueue<APKObserver> observersQueue;
    private final ConcurrentLinkedQueue<APKObserver> killingQueue;

    private final Killer killer;

    private APKObserverManager() {
        observersQueue = new ConcurrentLinkedQueue<>();
        killingQueue = new ConcurrentLinkedQueue<>();
        killer = new Killer();
    }

    public static APKObserverManager getInstance() {
        if (mInstance == null)
            mInstance = new APKObserverManager();
        return mInstance;
    }

    /**
     * Unknown-source packages are set up first, so the malware pass can find their observers and
     * switch them to MALWARE instead of adding a second watcher. Returns this so calls can be
     * chained after getInstance.
     */
    public APKObserverManager build() {
        PmFileHelper pmFileHelper = PmFileHelper.getInstance();
        List<String> unknownSources = pmFileHelper.getUnknownSourcesToMonitor();
        for (String packageName : unknownSources)
            monitorUnknownSources(packageName);
        List<String> malwares = pmFileHelper.getMalwaresToMonitor();
        for (String packageName : malwares)
            monitorMalware(packageName);
        return this;
    }

    /**
     * A package whose path comes back empty is not watched.
     */
    public void monitorUnknownSources(String packageName) {
        String path = getPath(packageName);
        if (!TextUtils.isEmpty(path))
            startMonitoring(packageName, new APKObserver(packageName, path, APKObserver.FileObserverTypes.UNKNOWN_SOURCES));
    }

    public void monitorMalware(String packageName) {
        if (!PmFileHelper.getInstance().shouldKill(packageName))
            return;
        // This probe is never started; it only tests, with equals, whether an UNKNOWN_SOURCES
        // observer for the package is already watched. If one is, the else branch switches it to
        // MALWARE. If a MALWARE observer already exists, the probe does not match and
        // startMonitoring's own contains check skips the duplicate.
        APKObserver currentObserver = new APKObserver(packageName, getPath(packageName), APKObserver.FileObserverTypes.UNKNOWN_SOURCES);
        if (!observersQueue.contains(currentObserver)) {
            String path = getPath(packageName);
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                    "monitorMalware() packageName = %s, path = %s", packageName, path));
            if (!TextUtils.isEmpty(path))
                startMonitoring(packageName, new APKObserver(packageName, path, APKObserver.FileObserverTypes.MALWARE));
        } else {
            // Matches by name alone, whichever type the observer has.
            APKObserver previousObserver = findObserver(packageName);
            if (previousObserver != null) previousObserver.setType(APKObserver.FileObserverTypes.MALWARE);
        }
    }

    private void startMonitoring(String appPackageName, APKObserver fileObserver) {

        // Added to the queue before startWatching, so an event that arrives at once already finds
        // the observer there; Killer.addPackageToKill ignores observers that are not in
        // observersQueue.
        if (!observersQueue.contains(fileObserver)) {
            put(fileObserver);
            fileObserver.startWatching();
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                    "startMonitoring() packageName: %s is monitored", appPackageName));
        }
    }

    /**
     * When no observer is found, stopWatching receives null and returns at once.
     */
    public void stopMonitoring(String packageName) {
        APKObserver fileObserver = findObserver(packageName);
        stopWatching(fileObserver);
    }

    void stopMonitoring(APKObserver fileObserver) {
        stopWatching(fileObserver);
    }

    private void stopWatching(APKObserver fileObserver) {

        if (fileObserver == null) return;

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                "stopWatching() packageName: %s", fileObserver.packageName));

        if (observersQueue.contains(fileObserver)) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                    "stopWatching() found packageName: %s, stopWatching watching it and remove it.",
                    fileObserver.packageName));
            fileObserver.stopWatching();
            remove(fileObserver);
        }

        // Runs whether or not the observer was in the queue, as long as it is not null.
        ConfigurationHelper.getInstance().removeFromMonitorList(fileObserver.packageName);
    }

    /**
     * The watched path is the parent directory of the package's source file, so reads of any file
     * in that directory produce events.
     */
    private String getPath(String packageName) {
        String sourceDir = PackageHelper.getSourceDir(packageName);
        return new File(sourceDir).getParent();
    }

    void killPackage(final APKObserver apkObserver) {
        PmFileHelper.getInstance().shouldKillAsync(apkObserver.getPackageName(), shouldKill -> {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                    "killPackage() %s shouldKill = %b",
                    apkObserver.packageName, shouldKill));
            // Both halves need shouldKill or an UNKNOWN_SOURCES type. The observer is then queued
            // if it is not yet in killingQueue, or if the killer thread is not alive. For example,
            // a MALWARE observer with shouldKill false is never queued, while an UNKNOWN_SOURCES
            // observer that is already queued is passed again when the thread has ended, which
            // restarts it.
            if ((shouldKill || apkObserver.type == APKObserver.FileObserverTypes.UNKNOWN_SOURCES) && !killingQueue.contains(apkObserver) ||
                    (shouldKill || apkObserver.type == APKObserver.FileObserverTypes.UNKNOWN_SOURCES) && !killer.isKillerThreadRunning())
                killer.addPackageToKill(apkObserver);

        });
    }


    private void put(APKObserver fileObserver) {
        observersQueue.add(fileObserver);
    }

    /**
     * Also removes the observer from killingQueue, which stops the killer thread when that queue
     * becomes empty.
     */
    private void remove(APKObserver fileObserver) {
        JalbeNexLogger.addLog(TAG, String.format("remove %s from Queue", fileObserver.packageName));
        boolean result = observersQueue.remove(fileObserver);
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                "result of remove %b, number of elements in QUEUE %d", result, observersQueue.size()));
        killer.removePackageToKill(fileObserver);
    }

    private APKObserver findObserver(String packageName) {
        for (APKObserver observer : observersQueue) {
            if (observer.packageName.equals(packageName)) return observer;
        }
        return null;
    }

    /**
     * Shares the outer class's queues; it owns only the killer thread and its runnable.
     */
    private class Killer {
        private static final String TAG = "Killer";
        private final int DELAY_IN_MILISECONDS = 100;
        private final int COUNT_TO_DELAY = 10;

        private KillingRunnable killingRunnable;
        private Timer timer;


        /**
         * Cleared by stop() right away, while the thread may still be finishing its current pass
         * or sleep.
         */
        private boolean isThreadRunning = false;
        private Thread killerThread;

        void addPackageToKill(APKObserver apkObserver) {
            boolean killingIsNeeded = false;
            // Only observers that are still watched are added.
            if (!killingQueue.contains(apkObserver) && observersQueue.contains(apkObserver)) {
                killingQueue.add(apkObserver);
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                        "addPackageToKill() killingQueue.size() = %d", killingQueue.size()));
                killingIsNeeded = true;
            }

            // An observer that is already queued also counts as needing a kill, so a repeat call
            // can restart a thread that has stopped.
            if (killingQueue.contains(apkObserver)) killingIsNeeded = true;

            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                    "addPackageToKill() killingIsNeeded = %b, isThreadRunning = %b",
                    killingIsNeeded, isThreadRunning));
            if (killingIsNeeded && !isThreadRunning) {
                JalbeNexLogger.addLog(TAG, "addPackageToKill() checking isKillerThreadRunning() =  " + isKillerThreadRunning());
                // isThreadRunning is set just before the thread starts and cleared by stop(). The
                // thread state check covers a stopped thread that has not ended yet.
                if (!isKillerThreadRunning()) {
                    JalbeNexLogger.addLog(TAG, "Thread is not running....");
                    killingRunnable = new KillingRunnable();
                    // Set before the thread starts, so a stop() that comes first is not undone.
                    killingRunnable.setRunForever(true);
                    isThreadRunning = true;
                    killerThread = new Thread(killingRunnable);
                    killerThread.start();
                }
            }
        }

        /**
         * When the last entry leaves, the runnable is told to stop, and the thread ends after its
         * current pass and sleep.
         */
        void removePackageToKill(APKObserver apkObserver) {
            boolean result = killingQueue.remove(apkObserver);
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                    "result of remove %b, number of elements in QUEUE %d", result, killingQueue.size()));
            if (killingQueue.isEmpty()) {
                JalbeNexLogger.addLog(TAG, "killingQueue isEmpty");
                stopRunnable();
            }
        }

        private void stopRunnable() {
            if (killingRunnable != null)
                killingRunnable.stop();
        }

        boolean isKillerThreadRunning() {
            // A thread that exists but has not started yet also counts as running.
            return killerThread  != null && killerThread.getState() != Thread.State.TERMINATED;
        }

        private class KillingRunnable implements Runnable {
            /**
             * Volatile because stop() and setRunForever are called from other threads while the
             * killer thread reads these fields.
             */
            private volatile boolean runForever = false;
            private volatile int counter;

            @Override
            public void run() {
                Thread.currentThread().setName("KillerThread");

                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                        "Thread %s, start running...", Thread.currentThread().getName()));
                while (runForever) {
                    // The iterator of ConcurrentLinkedQueue is weakly consistent: it does not
                    // throw when entries are added or removed during the pass, and it may or may
                    // not see those changes.
                    Iterator<APKObserver> iterator = killingQueue.iterator();
                    counter = 0;
                    while (iterator.hasNext()) {
                        APKObserver observer = iterator.next();
                        PreventionHelper.killBackgroundProcesses(observer.getPackageName());
                        counter++;
                        // Pauses 100 ms after every 10 packages. With 25 queued, it sleeps after
                        // the 10th and 20th, and then once more at the end of the pass.
                        if (counter % COUNT_TO_DELAY == 0) {
                            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "now %d sleep...", counter));
                            try {
                                //noinspection BusyWait
                                Thread.sleep(DELAY_IN_MILISECONDS);
                            } catch (InterruptedException e) {
                                JalbeNexLogger.addException(e);
                            }
                        }
                    }
                    // Pause between passes; with an empty queue the loop keeps sleeping until
                    // runForever is cleared.
                    try {
                        //noinspection BusyWait
                        Thread.sleep(DELAY_IN_MILISECONDS);
                    } catch (InterruptedException e) {
                        JalbeNexLogger.addException(e);
                    }
                }
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                        "Thread %s, stop running...", Thread.currentThread().getName()));
            }

            /**
             * Does not interrupt the thread; the loop sees runForever as false only at the start
             * of its next pass.
             */
            void stop() {
                setRunForever(false);
                isThreadRunning = false;

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }

            /**
             * Logs only when the value actually changes.
             */
            private void setRunForever(boolean runForever) {
                if (this.runForever != runForever) {
                    this.runForever = runForever;
                    JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                            "setRunForever() runForever = %b", runForever));
                }
            }
        }
    }

}
