package com.jalbenex.android.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void runsTheCommandsInTheOrderOfTheArray() throws Exception {
        startAppliance();
        registerDevice();
        useWifi();
        appliance.queueAction(MOBILE_ID, ApplianceStub.COMMAND_SEND_LOGS);
        appliance.queueAction(MOBILE_ID, ApplianceStub.COMMAND_DISABLE_AGENT);
        ActionHelper.runActionKeepAlive();
        waitFor("the device removed", () -> appliance.received().contains("GET /device/removeDevice"));
        waitFor("the actions", AppTest::actionsIdle);
        java.util.List<String> received = appliance.received();
        int logs = received.indexOf("PUT /debugLogUpdate");
        assertTrue(received.toString(), logs >= 0 && logs < received.indexOf("GET /device/removeDevice"));
    }
}
