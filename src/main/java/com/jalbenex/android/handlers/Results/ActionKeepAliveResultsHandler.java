/*
 * Reschedules the keep-alive after a successful run. The base handler sees every result first. The
 * interval comes from keepAliveInSeconds, which defaults to "1800", and the same action object is
 * scheduled again.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actions.keepAlive.ActionKeepAlive;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

public class ActionKeepAliveResultsHandler extends BaseResultsHandler<ActionKeepAlive> {

  private final String TAG = "ActionKeepAliveResultsHandler";

  @Override
  public void handle(ActionKeepAlive action) {
    JalbeNexLogger.addLog(TAG, "handle()");

    super.handle(action);

    IOExecutor.getInstance().execute(()-> {
      // A failed or other status schedules nothing here, so any further keep-alive must come from
      // the base handler or elsewhere.
      if (action.getActionResults().getStatus().equals("success")) {
        int interval = Integer.parseInt(ConfigurationHelper.getInstance().getConfiguration("keepAliveInSeconds", "1800"));
        Scheduler.scheduleAction(action, interval, 13, false);
      }
    });
  }
}
