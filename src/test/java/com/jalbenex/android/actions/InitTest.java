package com.jalbenex.android.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.actions.actionInputs.logs.ActionUploadLogsInputs;
import com.jalbenex.android.actions.actions.ActionInit;
import com.jalbenex.android.actions.actions.ActionMaintenance;
import com.jalbenex.android.actions.actions.keepAlive.ActionKeepAlive;
import com.jalbenex.android.actions.actions.logs.ActionUploadLogs;
import com.jalbenex.android.application.App;

import org.junit.Test;

public class InitTest extends AppTest {
    @Test
    public void startsTheAgentsRecurringWork() throws Exception {
        startAppliance();
        registerDevice();
        assertTrue(App.getInstance().getActionManager().addAction(new ActionInit()));
        waitFor("keep-alive and update at the appliance", () -> appliance.received().contains("GET /device/keep-alive")
                && appliance.received().contains("GET /device/update"));
        ScheduledActionDbHelper scheduled = ScheduledActionDbHelper.getInstance();
        ActionUploadLogs uploadLogs = new ActionUploadLogs();
        ActionUploadLogsInputs inputs = new ActionUploadLogsInputs();
        inputs.setShouldUploadDebugLogs(true);
        uploadLogs.setActionInputs(inputs);
        waitFor("keep-alive, maintenance and log upload scheduled", () -> onIoThread(() -> scheduled.isAlreadyScheduled(new ActionKeepAlive())
                && scheduled.isAlreadyScheduled(new ActionMaintenance()) && scheduled.isAlreadyScheduled(uploadLogs)));
        assertFalse(ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.TIME_DIFF_CONSTANT).isEmpty());
        // The follow-up actions (scan, policy) finish here rather than in the next test.
        waitFor("the follow-up actions", AppTest::actionsIdle);
    }
}
