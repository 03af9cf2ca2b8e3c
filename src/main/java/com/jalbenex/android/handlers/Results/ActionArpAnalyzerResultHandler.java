/*
 * Turns the outcome of an ARP analysis into stored state and follow-up work. The base handler gets
 * the action first, and the rest runs on the IO executor. A poisoned result reports an ARP event
 * and raises the stored attack flag. A clean result clears the flag and the stored attacker Wi-Fi
 * info, cancels notification 501 and schedules the next analysis.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.EventsHelper;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.Managers.notification.NotificationManager;
import com.jalbenex.android.actions.actions.security.ActionArpAnalyzer;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

public class ActionArpAnalyzerResultHandler extends BaseResultsHandler<ActionArpAnalyzer> {
    public final String TAG = "ActionArpAnalyzerResultHandler";

    @Override
    public void handle(final ActionArpAnalyzer action) {
        JalbeNexLogger.addLog(TAG, "handle()");

        super.handle(action);

        IOExecutor.getInstance().execute(() -> {
            ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();

            // Only the clean branch calls Scheduler.scheduleNextRun. A poisoned result leaves the
            // notification and the stored attacker info untouched.
            if(action.getActionResults().isArpPoisoned) {
                JalbeNexLogger.addLog(TAG, "analyzeArp() Arp is poisoned");
                EventsHelper.reportArpEvent();
                configurationHelper.setArpAttack(true);
            } else {
                configurationHelper.setArpAttack(false);
                configurationHelper.setArpAttackerWifiInfo("");
                new NotificationManager().cancelNotification(501);
                Scheduler.scheduleNextRun(TAG, 0, "arpAnalyzerMaxIntervalInSeconds", action, 15);
            }
        });
    }
}
