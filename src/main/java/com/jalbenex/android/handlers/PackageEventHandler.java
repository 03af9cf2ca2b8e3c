package com.jalbenex.android.handlers;

import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Managers.io.IOCallListener;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actions.scanning.Action.ActionScanFiles;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventMalwareRemoved;
import com.jalbenex.android.services.fileObserver.APKObserverManager;
import com.jalbenex.android.services.killer.PreventionHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the PmFile table in step with installed packages. The *Async methods run on the
 * IOExecutor and post their result to a listener, which may be null.
 */
public class PackageEventHandler {
    private static final String TAG = "PackageEventHandler";

    /**
     * The listener gets whether a scan of the package was queued.
     */
    public void handlePackageAddedAsync(String packageName, IOCallListener<Boolean> listener) {
        IOExecutor.getInstance().execute(() -> post(listener, handlePackageAdded(packageName)));
    }

    /**
     * The listener gets the number of PmFile rows deleted.
     */
    public void handlePackageRemovedAsync(String packageName, IOCallListener<Integer> listener) {
        IOExecutor.getInstance().execute(() -> post(listener, handlePackageRemoved(packageName)));
    }

    /**
     * An update is a new APK: the old entry goes and the new one is scanned.
     */
    public void handlePackageUpdatedAsync(String packageName, IOCallListener<Boolean> listener) {
        IOExecutor.getInstance().execute(() -> {
            handlePackageRemoved(packageName);
            post(listener, handlePackageAdded(packageName));
        });
    }

    /**
     * Stops watching the package, deletes its PmFile row (which also reports a removed malware to
     * the appliance) and tells the killer screen.
     */
    public int handlePackageRemoved(String packageName) {
        JalbeNexLogger.addLog(TAG, String.format("handlePackageRemoved() %s", packageName));
        PreventionHelper.stopMonitoring(packageName);
        int rowsDeleted = PmFileHelper.getInstance().deleteFromDb(packageName);

        EventMalwareRemoved eventMalwareRemoved = new EventMalwareRemoved();
        eventMalwareRemoved.packageName = packageName;
        EventBus.getDefault().post(eventMalwareRemoved);
        return rowsDeleted;
    }

    /**
     * Creates the PmFile row (none for system apps) and queues a scan of the package. An app from
     * an unknown source is held (watched) until the scan classifies it.
     */
    private boolean handlePackageAdded(String packageName) {
        JalbeNexLogger.addLog(TAG, String.format("handlePackageAdded() %s", packageName));
        if (new PmFile().createNewPmFile(packageName) == null) {
            return false;
        }
        if (PreventionHelper.shouldHoldUnknownSourcesApps(packageName)) {
            APKObserverManager.getInstance().monitorUnknownSources(packageName);
        }
        ActionScanFiles action = new ActionScanFiles();
        action.getActionInputs().packageToScan = packageName;
        return App.getInstance().getActionManager().addAction(action);
    }

    private <T> void post(IOCallListener<T> listener, T result) {
        if (listener != null) {
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
        }
    }
}
