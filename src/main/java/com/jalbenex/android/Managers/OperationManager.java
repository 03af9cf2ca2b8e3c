package com.jalbenex.android.Managers;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Helpers.ApplicationState;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.Managers.notification.NotificationManager;
import com.jalbenex.android.actions.Factory.ActionsFactory;
import com.jalbenex.android.actions.actionInputs.base.ActionInputs;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventTimeChange;
import com.jalbenex.android.handlers.TimeChangeHandler;
import com.jalbenex.android.receivers.ConnectionStateMonitor;
import com.jalbenex.android.receivers.PowerConnectionReceiver;
import com.jalbenex.android.receivers.ReceiverPackageAdded;
import com.jalbenex.android.receivers.ReceiverPackageRemoved;
import com.jalbenex.android.receivers.ReceiverPackageReplaced;
import com.jalbenex.android.receivers.TimeChangeReceiver;
import com.jalbenex.android.services.fileObserver.APKObserverManager;
import com.jalbenex.android.services.fileObserver.HostsFileObserver;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Long-running service that owns the broadcast receivers, the EventBus subscription and the
 * execution of alarm-driven scheduled actions.
 */
public class OperationManager extends Service {
    private final String TAG = "OperationManager";

    private final ReceiverPackageAdded mReceiverPackageAdded = new ReceiverPackageAdded();
    private final ReceiverPackageRemoved mReceiverPackageRemoved = new ReceiverPackageRemoved();
    private final ReceiverPackageReplaced mReceiverPackageReplaced = new ReceiverPackageReplaced();
    private final PowerConnectionReceiver mPowerConnectionReceiver = new PowerConnectionReceiver();
    private final TimeChangeReceiver mTimeChangeReceiver = new TimeChangeReceiver();
    private final ConnectionStateMonitor connectionStateMonitor = new ConnectionStateMonitor(App.getInstance().getApplicationContext());

    private final IBinder mBinder = new LocalBinder();
    private boolean isServiceBinded;

    private Timer timer;

    @Override
    public void onCreate() {
        JalbeNexLogger.addLog(TAG, "onCreate()");
        super.onCreate();

        init();
    }

    /**
     * Runs once from onCreate. A second call on the same instance would make EventBus reject the
     * repeated registration. The APK observer is built on IOExecutor, off the main thread.
     */
    public void init() {
        JalbeNexLogger.addLog(TAG, "init()");
        EventBus.getDefault().register(this);
        ConfigurationHelper.getInstance().addConfiguration("SERVICE_START_TIME", Long.toString(System.currentTimeMillis()));
        registerReceivers();

        IOExecutor.getInstance().execute(() -> APKObserverManager.getInstance().build());
        if (ConfigurationHelper.getInstance().isHostFileEnabled()) {
            HostsFileObserver.getInstance().startWatching();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The work goes to IOExecutor so onStartCommand returns at once. With START_STICKY the
        // system may restart the service with a null intent, which is only logged.
        IOExecutor.getInstance().execute(() -> {
            JalbeNexLogger.addLog(TAG, "onStartCommand()");
            if (intent != null) {
                if (intent.getBooleanExtra("isAlarmManager", false)) {
                    handleOnAlarmManager(intent);
                }
            } else {
                JalbeNexLogger.addLog(TAG, "handleOnStartCommand() Intent is null");
            }
        });
        return START_STICKY;
    }

    /**
     * Binder for in-process clients. Binding sets isServiceBinded, which decides whether the
     * startForegroundNow timer removes the notification.
     */
    public class LocalBinder extends Binder {
        public OperationManager getService() {
            // Return this instance so clients can call public methods
            return OperationManager.this;
        }
    }

    @Override
    public void onDestroy() {
        JalbeNexLogger.addLog(TAG, "onDestroy()");

        unregisterReceivers();

        // A restart is scheduled after the receivers are released, so the agent is brought back
        // after destruction.
        Scheduler.scheduleAgentRestart();

        super.onDestroy();
    }

    /**
     * The package broadcasts carry a package: URI, so their filters need the "package" data scheme
     * to match. The power and time broadcasts carry no data and take no scheme.
     */
    private void registerReceivers() {
        connectionStateMonitor.register();

        //Register package_added receiver
        registerSingleReceiver(Intent.ACTION_PACKAGE_ADDED, mReceiverPackageAdded, "package");

        //Register package_replaced receiver
        registerSingleReceiver(Intent.ACTION_PACKAGE_REPLACED, mReceiverPackageReplaced, "package");

        //Register package_removed receiver
        registerSingleReceiver(Intent.ACTION_PACKAGE_REMOVED, mReceiverPackageRemoved, "package");

        //Register connected_power receiver
        registerSingleReceiver(Intent.ACTION_POWER_CONNECTED, mPowerConnectionReceiver, null);

        //Register time changed receiver
        registerSingleReceiver(Intent.ACTION_TIME_CHANGED, mTimeChangeReceiver, null);
    }

    private void registerSingleReceiver(String action, BroadcastReceiver receiver, String scheme) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        registerReceiver(receiver, filter);
    }

    /**
     * Must mirror registerReceivers, because unregisterReceiver throws IllegalArgumentException
     * for a receiver that was never registered.
     */
    private void unregisterReceivers() {
        connectionStateMonitor.unRegister();

        unregisterReceiver(mReceiverPackageAdded);
        unregisterReceiver(mReceiverPackageReplaced);
        unregisterReceiver(mReceiverPackageRemoved);
        unregisterReceiver(mPowerConnectionReceiver);
        unregisterReceiver(mTimeChangeReceiver);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        JalbeNexLogger.addLog(TAG, "onTaskRemoved()");
        startForegroundNow();
    }

    private void handleOnAlarmManager(Intent intent) {
        // ActionID is 0 when the extra is absent. ActionID 110 may run before the device is
        // registered; every other scheduled action is dropped until registration.
        int intentType = intent.getIntExtra("ActionID", 0);
        JalbeNexLogger.addLog(TAG, String.format("handleOnAlarmManager() called. ActionID:%s", intentType));
        if (!ApplicationState.isDeviceRegistered() && intentType != 110) {
            JalbeNexLogger.addLog(TAG, "handleOnAlarmManager() called. Device is not registered, aborting execution of scheduled actions");
            return;
        }

        try {
            Action action = ActionsFactory.getAction(intentType);
            String actionInputsStr = intent.getStringExtra("ActionInputs");
            ActionInputs actionInputs = null;

            if (action != null) {
                // "{}" means no inputs, so the action keeps its defaults; any other string is
                // parsed as the action's input type. The ActionInputs extra must be present,
                // because a missing one throws here and is logged below.
                if (!actionInputsStr.equals("{}")) {
                    actionInputs = ActionInputs.fromJson(actionInputsStr, action.getInputDefaultType());
                }

                if (actionInputs != null) {
                    action.setActionInputs(actionInputs);
                }

                JalbeNexLogger.addLog(TAG, String.format("handleOnAlarmManager() The Alarm Manager has sent action for execution:%s", action.toString()));
                App.getInstance().getActionManager().addAction(action);

                // The stored schedule entry is deleted only after the action is handed to the
                // action manager.
                ScheduledActionDbHelper.getInstance().deleteScheduledAction(action);
            }
        } catch (Exception e) {
            JalbeNexLogger.addException(e);
        }
    }

    /**
     * Shows notification 100 at once and, 10 s later, removes it unless a client is bound. A
     * repeat call cancels the pending timer, so only the latest 10 s window counts.
     */
    protected void startForegroundNow() {
        JalbeNexLogger.addLog(TAG, "startForegroundNow()");
        startForegroundService("");

        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer = null;
                JalbeNexLogger.addLog(TAG, "startForegroundNow() timer run() calling stopForeground() if service is bound to");
                if (!isServiceBinded) {
                    stopForegroundService();
                }
            }
        }, 10000);
    }

    /**
     * Starting in the foreground can throw ForegroundServiceStartNotAllowedException when the
     * system disallows it. The exception is logged and the service continues without a
     * notification. startForegroundNow passes "" as appName.
     */
    public void startForegroundService(String appName) {
        try {
            startForeground(100, new NotificationManager().createScanningNotification(appName));
        } catch (ForegroundServiceStartNotAllowedException e) {
            JalbeNexLogger.addException(e);
        }
    }

    public void stopForegroundService() {
        // true also removes the notification.
        stopForeground(true);
    }
    
    /**
     * Runs on an EventBus background thread, not the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(EventTimeChange event) {
        JalbeNexLogger.addLog(TAG, "onEvent() EventTimeChange");
        new TimeChangeHandler().handleTimeChange();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Tracks only the latest bind or unbind; the startForegroundNow timer reads it.
        isServiceBinded = true;
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isServiceBinded = false;
        return super.onUnbind(intent);
    }
}
