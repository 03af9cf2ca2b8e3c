/*
 * Finishes a registration on the IO executor once the base handler has seen the result. Only a
 * "success" status triggers the follow-up. All stored actions are removed through DbHelper, then
 * an ActionSendToken is added to the ActionManager, and finally a REGISTRATION history entry is
 * written.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Managers.actionManager.ActionManager;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actions.ActionRegistration;
import com.jalbenex.android.actions.actions.ActionSendToken;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

import java.util.Calendar;

public class ActionRegistrationResultsHandler extends BaseResultsHandler<ActionRegistration> {

  private static final String TAG = "ActionRegistrationResultsHandler";

  @Override
  public void handle(final ActionRegistration action) {
    JalbeNexLogger.addLog(TAG, "handle()");
    super.handle(action);

    IOExecutor.getInstance()
            .execute(
                    () -> {
                      if (action.getActionResults().getStatus().equals("success")) {

                        // This runs before the token action is added, so that action is queued
                        // after the clear.
                        DbHelper.getInstance().deleteAllActions(action);

                        ActionManager.getInstance().addAction(new ActionSendToken());

                        addToHistoryItems();
                      }
                    });
  }

  private static void addToHistoryItems() {
    // The entry has an empty detail string and the current time in milliseconds.
    History history = new History("REGISTRATION", "", Calendar.getInstance().getTimeInMillis());
    DbHelper.getInstance().addHistoryItem(history);
  }
}
