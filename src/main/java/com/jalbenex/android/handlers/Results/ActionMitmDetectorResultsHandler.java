/*
 * Evaluates a MITM detection result on the IO executor and always schedules the next detection
 * with Scheduler.scheduleNextRun. Any failed check counts as an attack and reports a MITM event.
 * No failures store the flag and cancel notification 502. The base handler is not called.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.EventsHelper;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.Managers.notification.NotificationManager;
import com.jalbenex.android.actions.actions.security.ActionMitmDetector;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

public class ActionMitmDetectorResultsHandler extends BaseResultsHandler<ActionMitmDetector> {

  private final String TAG = "ActionMitmDetectorResultsHandler";
  private boolean isMitmAttack = false;

  @Override
  public void handle(final ActionMitmDetector action) {

    JalbeNexLogger.addLog(TAG, "handle()");

    IOExecutor.getInstance()
        .execute(
            () -> {
              // Even one entry in failResults is enough to treat the run as an attack.
              if (action.getActionResults().failResults.size() > 0) {
                JalbeNexLogger.addLog(TAG, "MiTM Attack Detected");
                isMitmAttack = true;

                EventsHelper.reportMitmEvent("MITM_ATTACK");
              } else {
                ConfigurationHelper.getInstance().setMitmAttack(isMitmAttack);
                new NotificationManager().cancelNotification(502);
              }

              // This is reached from both branches, so detection keeps running after an attack is
              // found.
              Scheduler.scheduleNextRun(
                      TAG,
                      1,
                      "mitmDetectorMaxIntervalInSeconds",
                      action,
                      60);
            });
  }
}
