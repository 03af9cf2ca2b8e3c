package com.jalbenex.android.Helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Database.entities.ScheduledAction;
import com.jalbenex.android.Managers.OperationManager;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.application.App;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Runs actions later through AlarmManager. Each alarm starts OperationManager with the extras
 * "isAlarmManager", "ActionID" and "ActionInputs", which hands the action to the action manager and
 * deletes its ScheduledAction row. The rows keep the schedule for re-arming after a clock change or
 * a reboot. The request code is derived from the action ID and inputs, so scheduling the same
 * action again replaces its alarm.
 */
public class Scheduler {
    private static final String TAG = "Scheduler";
    private static final int AGENT_RESTART_REQUEST_CODE = 100;
    private static final int AGENT_RESTART_DELAY_MILLIS = 10000;

    /**
     * Schedules one run of the action interval units of the Calendar field from now (10 hours, 12
     * minutes, 13 seconds). With keepExisting, an action that is already scheduled keeps its time.
     */
    public static void scheduleAction(Action action, int interval, int calendarField, boolean keepExisting) {
        ScheduledActionDbHelper scheduledActionDbHelper = ScheduledActionDbHelper.getInstance();
        if (keepExisting && scheduledActionDbHelper.isAlreadyScheduled(action)) {
            JalbeNexLogger.addLog(TAG, String.format("scheduleAction() already scheduled: %s", action.getTag()));
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.add(calendarField, interval);
        long scheduledTime = calendar.getTimeInMillis();
        String inputsJson = action.getActionInputs().toJson();
        int requestCode = getRequestCode(action.getActionID(), inputsJson);

        scheduledActionDbHelper.deleteScheduledAction(action);
        scheduledActionDbHelper.insertScheduledActionsTable(action, requestCode, scheduledTime);
        setAlarm(buildActionIntent(action.getActionID(), inputsJson), requestCode, scheduledTime);
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "scheduleAction() %s at %s", action.getTag(), new Date(scheduledTime)));
    }

    /**
     * Schedules the next run in seconds, bounded below by minIntervalInSeconds and above by the
     * configured maximum. A non-zero isRandom picks a random time in that range, zero takes the
     * maximum.
     */
    public static void scheduleNextRun(String tag, int isRandom, String maxIntervalConfigKey, Action action, int minIntervalInSeconds) {
        int maxInterval = minIntervalInSeconds;
        try {
            maxInterval = Math.max(minIntervalInSeconds, Integer.parseInt(ConfigurationHelper.getInstance().getConfiguration(maxIntervalConfigKey)));
        } catch (NumberFormatException e) {
            JalbeNexLogger.addException(e);
        }
        int interval = (isRandom != 0) ? minIntervalInSeconds + new Random().nextInt(maxInterval - minIntervalInSeconds + 1) : maxInterval;
        JalbeNexLogger.addLog(tag, String.format(Locale.getDefault(), "scheduleNextRun() next run in %d seconds", interval));
        scheduleAction(action, interval, Calendar.SECOND, false);
    }

    /**
     * Starts OperationManager again shortly, so the agent comes back after a crash or after its
     * service is destroyed. Never throws, since the crash handler calls it.
     */
    public static void scheduleAgentRestart() {
        try {
            setAlarm(new Intent(App.getInstance(), OperationManager.class), AGENT_RESTART_REQUEST_CODE,
                    System.currentTimeMillis() + AGENT_RESTART_DELAY_MILLIS);
            JalbeNexLogger.addLog(TAG, "scheduleAgentRestart()");
        } catch (Exception e) {
            JalbeNexLogger.addException(e);
        }
    }

    /**
     * Removes the action's rows and cancels its alarm.
     */
    public static void cancelAction(Action action) {
        String inputsJson = action.getActionInputs().toJson();
        ScheduledActionDbHelper.getInstance().deleteScheduledAction(action);
        getAlarmManager().cancel(getPendingIntent(buildActionIntent(action.getActionID(), inputsJson), getRequestCode(action.getActionID(), inputsJson)));
    }

    /**
     * Arms an alarm for every stored row, at its stored time. A time already past fires at once.
     */
    public static void rescheduleStoredActions() {
        for (ScheduledAction scheduledAction : ScheduledActionDbHelper.getInstance().getScheduledActions()) {
            setAlarm(buildActionIntent(scheduledAction.actionId, scheduledAction.actionInputs), scheduledAction.requestCode, scheduledAction.scheduledTime);
        }
    }

    private static int getRequestCode(int actionID, String inputsJson) {
        return String.format(Locale.US, "%d%s", actionID, inputsJson).hashCode();
    }

    private static Intent buildActionIntent(int actionID, String inputsJson) {
        return new Intent(App.getInstance(), OperationManager.class)
                .putExtra("isAlarmManager", true)
                .putExtra("ActionID", actionID)
                .putExtra("ActionInputs", inputsJson);
    }

    private static PendingIntent getPendingIntent(Intent intent, int requestCode) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getService(App.getInstance(), requestCode, intent, flags);
    }

    private static AlarmManager getAlarmManager() {
        return (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Allow-while-idle alarms also let the service start while the app is in the background.
     */
    private static void setAlarm(Intent intent, int requestCode, long time) {
        PendingIntent pendingIntent = getPendingIntent(intent, requestCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getAlarmManager().setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            getAlarmManager().set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }
}
