package com.jalbenex.android.actions;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.application.App;

import org.junit.Test;

import stubs.ApplianceStub;

public class DisableAgentTest extends AppTest {
    @Test
    public void disablesTheAgentWhenTheApplianceAsks() throws Exception {
        startAppliance();
        registerDevice();
        appliance.queueAction(MOBILE_ID, ApplianceStub.COMMAND_DISABLE_AGENT);
        ActionHelper.runActionKeepAlive();
        ActivityManager activityManager = App.getInstance().getSystemService(ActivityManager.class);
        waitFor("the user data cleared", () -> shadowOf(activityManager).isApplicationUserDataCleared());
        assertTrue(appliance.received().contains("GET /device/removeDevice"));
        assertTrue(appliance.devices().isEmpty());
        assertTrue(appliance.events().stream().anyMatch(e -> e.contains("\"type\":38")));
    }
}
