package com.jalbenex.android.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ConfigurationHelper;

import org.junit.Test;

public class RegistrationTest extends AppTest {
    @Test
    public void registersWithTheAppliance() throws Exception {
        startAppliance();
        registerDevice();
        assertTrue(appliance.received().contains("GET /device/register"));
        assertEquals(appliance.devices().keySet().iterator().next(),
                ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.DEVICE_REGISTRATION_ID));
    }
}
