package com.jalbenex.android.actions;

import static org.junit.Assert.assertFalse;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.actions.actions.keepAlive.ActionKeepAlive;

import org.junit.Test;

import stubs.ApplianceStub;

public class KeepAliveTest extends AppTest {
    @Test
    public void runsTheCommandsTheApplianceAnswers() throws Exception {
        startAppliance();
        registerDevice();
        useWifi();
        appliance.queueAction(MOBILE_ID, ApplianceStub.COMMAND_SEND_LOGS);
        ActionHelper.runActionKeepAlive();
        waitFor("the logs upload", () -> appliance.uploads().containsKey("/debugLogUpdate"));
        assertFalse(ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.KT_TOKEN).isEmpty());
        waitFor("the next keep-alive scheduled", () -> onIoThread(() -> ScheduledActionDbHelper.getInstance().isAlreadyScheduled(new ActionKeepAlive())));
    }
}
