package com.jalbenex.android.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalbenex.android.AppTest;
import com.jalbenex.android.DataModel.JSON.ClientRegisterRequest;
import com.jalbenex.android.Database.ConfigurationHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class RegistrationTest extends AppTest {
    @Test
    public void registersWithTheAppliance() throws Exception {
        startAppliance();
        registerDevice();
        assertTrue(appliance.received().contains("GET /device/register"));
        assertEquals(appliance.devices().keySet().iterator().next(),
                ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.DEVICE_REGISTRATION_ID));
    }

    /** The device that registers names its architecture by the platform's ABI name: arm64-v8a is 2. */
    @Test
    public void namesTheArchitectureOfAnArmDevice() {
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        assertTrue(new Gson().toJson(new ClientRegisterRequest.Device()).contains("\"osArchitechture\":2"));
    }
}
