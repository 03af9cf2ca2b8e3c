package com.jalbenex.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.SystemClock;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Database.entities.ScheduledAction;
import com.jalbenex.android.Managers.OperationManager;
import com.jalbenex.android.actions.actions.ActionInit;
import com.jalbenex.android.actions.actions.keepAlive.ActionKeepAlive;
import com.jalbenex.android.application.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

public class OperationManagerTest extends AppTest {

    /** App starts the service, which registers its receivers and goes to the foreground with its notification. */
    @Test
    public void startsFromTheAppWithItsReceiversAndNotification() {
        Intent started = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(OperationManager.class.getName(), started.getComponent().getClassName());
        OperationManager service = Robolectric.buildService(OperationManager.class, started).create().startCommand(0, 1).get();

        List<String> actions = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(App.getInstance()).getRegisteredReceivers()) {
            wrapper.getIntentFilter().actionsIterator().forEachRemaining(actions::add);
        }
        assertTrue(actions.containsAll(List.of(Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED,
                Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_POWER_CONNECTED, Intent.ACTION_TIME_CHANGED)));

        service.onTaskRemoved(null);
        assertEquals(100, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    /** A scheduled action's alarm starts the service with the action, which then runs it. */
    @Test
    public void alarmRunsTheScheduledAction() throws Exception {
        startAppliance();
        registerDevice();
        App.getInstance().getActionManager().addAction(new ActionInit());
        waitFor("keep-alive scheduled", () -> scheduledRow(20) != null);
        waitFor("actions done", AppTest::actionsIdle);
        ScheduledAction row = scheduledRow(20);
        Intent intent = alarmIntent(row.scheduledTime);
        assertEquals(OperationManager.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isAlarmManager", false));
        assertEquals(20, intent.getIntExtra("ActionID", 0));

        int before = count("GET /device/keep-alive");
        Robolectric.buildService(OperationManager.class, intent).create().startCommand(0, 1);
        waitFor("keep-alive sent", () -> count("GET /device/keep-alive") > before);
    }

    /**
     * After a reboot the stored schedules are armed again; an alarm of a device that is not
     * registered is dropped and its schedule kept.
     */
    @Test
    public void bootCompletedArmsTheStoredSchedules() throws Exception {
        waitFor("startup actions", AppTest::actionsIdle);
        long time = System.currentTimeMillis() + 600_000;
        onIoThread(() -> ScheduledActionDbHelper.getInstance().insertScheduledActionsTable(new ActionKeepAlive(), 77, time));
        ConfigurationHelper.getInstance().addConfiguration(ConfigurationHelper.TIME_DIFF_CONSTANT, "");

        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor("alarm armed", () -> alarmIntent(time) != null);
        assertFalse(ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.TIME_DIFF_CONSTANT).isEmpty());

        Robolectric.buildService(OperationManager.class, alarmIntent(time)).create().startCommand(0, 1);
        waitFor("alarm dropped", () -> logContains("Device is not registered, aborting execution of scheduled actions"));
        assertNotNull(scheduledRow(20));
    }

    /** A clock moved forward by an hour moves the schedules with it and arms them again. */
    @Test
    public void timeChangeReschedules() throws Exception {
        waitFor("startup actions", AppTest::actionsIdle);
        startOperationManager();
        long time = System.currentTimeMillis() + 600_000;
        onIoThread(() -> ScheduledActionDbHelper.getInstance().insertScheduledActionsTable(new ActionKeepAlive(), 77, time));
        long diffBeforeChange = System.currentTimeMillis() - SystemClock.elapsedRealtime() - 3_600_000;
        ConfigurationHelper.getInstance().addConfiguration(ConfigurationHelper.TIME_DIFF_CONSTANT, Long.toString(diffBeforeChange));

        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        waitFor("schedule moved", () -> scheduledRow(20).scheduledTime != time);
        long moved = scheduledRow(20).scheduledTime - time;
        assertTrue(String.valueOf(moved), Math.abs(moved - 3_600_000) < 10_000);
        waitFor("alarm armed", () -> alarmIntent(scheduledRow(20).scheduledTime) != null);
    }

    private static ScheduledAction scheduledRow(int actionId) {
        for (ScheduledAction row : onIoThread(() -> ScheduledActionDbHelper.getInstance().getScheduledActions())) {
            if (row.actionId == actionId) {
                return row;
            }
        }
        return null;
    }

    private static Intent alarmIntent(long time) {
        AlarmManager alarmManager = App.getInstance().getSystemService(AlarmManager.class);
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() == time) {
                return shadowOf(alarm.operation).getSavedIntent();
            }
        }
        return null;
    }

    private static boolean logContains(String text) {
        try {
            return readLog().contains(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
