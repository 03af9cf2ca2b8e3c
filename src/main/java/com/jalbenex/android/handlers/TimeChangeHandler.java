package com.jalbenex.android.handlers;

import android.os.SystemClock;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Scheduler;

import java.util.Locale;

/**
 * Keeps the scheduled actions at the same distance from now when the wall clock is changed. The
 * stored constant is wall-clock time minus elapsed realtime, which only a clock change (or a
 * reboot) moves.
 */
public class TimeChangeHandler {
    private static final String TAG = "TimeChangeHandler";

    public void setTimeDiffConstant() {
        long timeDiff = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "setTimeDiffConstant() %d", timeDiff));
        ConfigurationHelper.getInstance().addConfiguration(ConfigurationHelper.TIME_DIFF_CONSTANT, Long.toString(timeDiff));
    }

    /**
     * Shifts every stored schedule by the clock change, re-arms the alarms with the shifted times
     * and stores the new constant.
     */
    public void handleTimeChange() {
        String timeDiff = ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.TIME_DIFF_CONSTANT);
        if (!timeDiff.isEmpty()) {
            // What the clock would read now without the change.
            long endTimestamp = Long.parseLong(timeDiff) + SystemClock.elapsedRealtime();
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "handleTimeChange() clock moved by %d ms", System.currentTimeMillis() - endTimestamp));
            ScheduledActionDbHelper.getInstance().updateScheduledActions(endTimestamp);
            Scheduler.rescheduleStoredActions();
        }
        setTimeDiffConstant();
    }
}
