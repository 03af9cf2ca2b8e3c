package com.jalbenex.android.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.HistoryHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.actions.actions.ActionMaintenance;

import org.junit.Test;

public class MaintenanceTest extends AppTest {
    @Test
    public void trimsTheHistoryToTheNewestItems() throws Exception {
        HistoryHelper history = HistoryHelper.getInstance();
        onIoThread(() -> {
            for (int i = 0; i < 305; i++) {
                history.insertHistory(new History("ITEM " + i, "", 1_000_000L + i));
            }
            return null;
        });
        ActionHelper.runActionMaintenance();
        waitFor("the next maintenance scheduled", () -> onIoThread(() -> ScheduledActionDbHelper.getInstance().isAlreadyScheduled(new ActionMaintenance())));
        assertEquals(300, (int) onIoThread(history::countHistoryItems));
        assertTrue(onIoThread(() -> history.getHistoryItemByKey("ITEM 0")).isEmpty());
        assertEquals(1, onIoThread(() -> history.getHistoryItemByKey("ITEM 304")).size());
    }
}
