package com.jalbenex.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Database.entities.ScheduledAction;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.actions.actions.keepAlive.ActionKeepAlive;
import com.jalbenex.android.application.App;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

public class SchedulerTest extends AppTest {

    /**
     * One row and one alarm per action: keepExisting keeps a schedule, a new one replaces it, cancel
     * removes both; the next run falls between the minimum and the configured maximum.
     */
    @Test
    public void schedulingRules() throws Exception {
        waitFor("startup actions", AppTest::actionsIdle);
        ActionKeepAlive action = new ActionKeepAlive();
        AlarmManager alarmManager = App.getInstance().getSystemService(AlarmManager.class);

        schedule(() -> Scheduler.scheduleAction(action, 10, Calendar.MINUTE, false));
        long first = rows().get(0).scheduledTime;
        schedule(() -> Scheduler.scheduleAction(action, 60, Calendar.MINUTE, true));
        assertEquals(first, rows().get(0).scheduledTime);
        schedule(() -> Scheduler.scheduleAction(action, 60, Calendar.MINUTE, false));
        assertEquals(1, rows().size());
        assertEquals(50 * 60_000L, rows().get(0).scheduledTime - first, 5_000L);
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().stream().filter(a -> a.triggerAtTime >= first).count());
        schedule(() -> Scheduler.cancelAction(action));
        assertTrue(rows().isEmpty());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().stream().noneMatch(a -> a.triggerAtTime >= first));

        ConfigurationHelper.getInstance().addConfiguration("maxInterval", "120");
        assertNextRun(0, 120, 120);
        assertNextRun(1, 30, 120);
        ConfigurationHelper.getInstance().addConfiguration("maxInterval", "not a number");
        assertNextRun(0, 30, 30);
    }

    private void assertNextRun(int isRandom, int minSeconds, int maxSeconds) {
        long now = System.currentTimeMillis();
        schedule(() -> Scheduler.scheduleNextRun("SchedulerTest", isRandom, "maxInterval", new ActionKeepAlive(), 30));
        long delay = rows().get(0).scheduledTime - now;
        assertTrue(String.valueOf(delay), delay >= minSeconds * 1000L - 1000 && delay <= maxSeconds * 1000L + 5000);
    }

    private static void schedule(Runnable work) {
        onIoThread(() -> {
            work.run();
            return null;
        });
    }

    private static List<ScheduledAction> rows() {
        return onIoThread(() -> ScheduledActionDbHelper.getInstance().getScheduledActions());
    }
}
