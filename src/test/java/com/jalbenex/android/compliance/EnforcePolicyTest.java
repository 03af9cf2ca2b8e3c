package com.jalbenex.android.compliance;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ComplianceHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.application.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class EnforcePolicyTest extends AppTest {

    @Test
    public void reportsThePolicysDetectionItemsAsEvents() throws Exception {
        startAppliance();
        // A policy that asks for an API level above this device's.
        String policy = new String(Files.readAllBytes(Paths.get("stubs/appliance/data/policy.json")), StandardCharsets.UTF_8)
                .replace("{port}", String.valueOf(appliance.port())).replace("\"minVersion\": \"26\"", "\"minVersion\": \"99\"");
        appliance.setFile("P001", policy.getBytes(StandardCharsets.UTF_8));
        Settings.Global.putInt(App.getInstance().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        ShadowBuild.setTags("test-keys");
        registerDevice();

        // The downloaded policy is enforced at once.
        ActionHelper.runActionUpdate(false);
        waitFor("the compliance events", () -> hasEvent(15, 22) && hasEvent(17, 22) && hasEvent(10, 22));
        assertEquals(0, status(ComplianceHelper.USB_DEBUGGING));
        assertEquals(0, status(ComplianceHelper.DEVICE_ROOTED));
        assertEquals(0, status(ComplianceHelper.OS_VERSION));
        // Unknown sources are not a global setting from Android O on.
        assertEquals(-1, status(ComplianceHelper.UNKNOWN_SOURCES));

        // USB debugging turned off: the move back to compliant is reported.
        Settings.Global.putInt(App.getInstance().getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        ActionHelper.runActionEnforcePolicy(false, false);
        waitFor("the compliant event", () -> hasEvent(15, 17));
        assertEquals(1, status(ComplianceHelper.USB_DEBUGGING));
    }

    private static int status(String key) {
        return onIoThread(() -> ComplianceHelper.getInstance().getComplianceStatus(key));
    }

    private boolean hasEvent(int type, int cause) {
        return appliance.events().stream().anyMatch(e -> e.contains(String.format("\"type\":%d,\"cause\":%d,", type, cause)));
    }
}
