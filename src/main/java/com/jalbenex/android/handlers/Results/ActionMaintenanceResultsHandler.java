/*
 * Reschedules maintenance after every result, whatever its status. The base handler sees the
 * result first. The interval comes from maintenanceIntervalInHours, which defaults to "168", and
 * the same action is scheduled again on the IO executor.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actions.ActionMaintenance;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

public class ActionMaintenanceResultsHandler extends BaseResultsHandler<ActionMaintenance> {

  private final String TAG = "ActionMaintenanceResultsHandler";

  @Override
  public void handle(ActionMaintenance action) {
    JalbeNexLogger.addLog(TAG, "handle()");

    super.handle(action);

    IOExecutor.getInstance()
        .execute(
            () -> {
              // A non-numeric stored value makes Integer.parseInt throw, and then nothing is
              // scheduled.
              int interval =
                  Integer.parseInt(
                      ConfigurationHelper.getInstance()
                          .getConfiguration(
                              "maintenanceIntervalInHours",
                              "168"));
              Scheduler.scheduleAction(
                  action, interval, 10, false);
            });
  }
}
