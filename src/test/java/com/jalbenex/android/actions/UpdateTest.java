package com.jalbenex.android.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.CertWhiteListHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Database.WhiteListHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.actions.actions.ActionUpdate;
import com.jalbenex.android.application.App;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class UpdateTest extends AppTest {
    @Test
    public void downloadsAndAppliesTheAnnouncedFiles() throws Exception {
        startAppliance();
        appliance.setFile("P401", "{\"configuration\": {\"keepAliveIntervalSeconds\": \"1200\", \"updateIntervalSeconds\": \"900\"}}"
                .getBytes(StandardCharsets.UTF_8));
        registerDevice();
        long start = System.currentTimeMillis();
        ActionHelper.runActionUpdate(false);
        ScheduledActionDbHelper scheduled = ScheduledActionDbHelper.getInstance();
        waitFor("the next update at the downloaded interval", () -> onIoThread(() -> scheduled.getAllScheduledActionsByIdAndInputs(new ActionUpdate())
                .stream().anyMatch(s -> s.scheduledTime < start + 1_000_000L)));

        for (String name : new String[]{"P001", "P002", "cert_white_list", "P401", "D"}) {
            assertTrue(name, appliance.received().contains("GET /files/" + name));
            assertTrue(name, new File(App.getInstance().getFilePathByName(name)).exists());
        }
        ConfigurationHelper config = ConfigurationHelper.getInstance();
        assertEquals("stand-in-deactivate", config.getConfiguration(ConfigurationHelper.DEACTIVATION_PASSWORD));
        assertEquals("1200", config.getConfiguration(ConfigurationHelper.KEEP_ALIVE_IN_SECONDS));
        assertFalse(config.getConfiguration(ConfigurationHelper.GLOBAL_HASH).isEmpty());
        assertNotNull(onIoThread(() -> WhiteListHelper.getInstance().isHashExists("cd372fb85148700fa88095e3492d3f9f5beb43e555e5ff26d95f5a6adc36f8e6")));
        assertEquals(1, onIoThread(() -> CertWhiteListHelper.getInstance().isHashExists(new String[]{"33c84b1fea1789e81140f6c3527349c3409f4767"})).size());
        // The follow-up actions (scan, policy) finish here rather than in the next test.
        waitFor("the follow-up actions", AppTest::actionsIdle);
    }

    @Test
    public void anUpdateInWhichOnlyDChangedDownloadsDAlone() throws Exception {
        startAppliance();
        // USB debugging on: the policy's compliance check reports it once.
        android.provider.Settings.Global.putInt(App.getInstance().getContentResolver(), android.provider.Settings.Global.ADB_ENABLED, 1);
        registerDevice();
        ActionHelper.runActionUpdate(false);
        waitFor("the first download", () -> count("GET /files/D") == 1 && usbDebuggingEvents() == 1);
        waitFor("the follow-up actions", AppTest::actionsIdle);

        appliance.setFile("D", "changed detection data".getBytes(StandardCharsets.UTF_8));
        ActionHelper.runActionUpdate(false);
        waitFor("the new D", () -> count("GET /files/D") == 2);
        waitFor("the follow-up actions", AppTest::actionsIdle);
        for (String name : new String[]{"P001", "P002", "cert_white_list", "P401"}) {
            assertEquals(name, 1, count("GET /files/" + name));
        }
        assertEquals(1, usbDebuggingEvents());
    }

    private long usbDebuggingEvents() {
        return appliance.events().stream().filter(e -> e.contains("\"type\":15,\"cause\":22,")).count();
    }
}
