package com.jalbenex.android.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ComplianceHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.HistoryHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.Factory.ActionsValidatorsFactory;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.actions.actions.security.ActionArpAnalyzer;
import com.jalbenex.android.actions.actions.security.ActionMitmDetector;
import com.jalbenex.android.application.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.ApplianceStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class NetworkActionsTest extends AppTest {

    /** The ARP table the analyzer reads: relative to the process's directory, "/" on a device. */
    private static final File ARP_TABLE = new File("proc/net/arp");

    @Test
    public void arpAnalyzerReportsANewGatewayAddress() throws Exception {
        startAppliance();
        registerDevice();
        ConfigurationHelper configuration = ConfigurationHelper.getInstance();
        configuration.addConfiguration(ConfigurationHelper.ARP_ANALYZER_ENABLED, "true");
        configuration.addConfiguration(ConfigurationHelper.SERVICE_START_TIME, String.valueOf(System.currentTimeMillis() - 1000));
        joinWifi();
        try {
            writeArpTable("aa:bb:cc:00:00:01");
            IOExecutor.getInstance().execute(ActionHelper::runNetworkActions);
            // A clean analysis stores the gateway's address and records no attack.
            waitFor("the first analysis", () -> onIoThread(() -> ComplianceHelper.getInstance().getComplianceStatus(ComplianceHelper.ARP_ATTACK)) == 1);
            assertTrue(configuration.getConfiguration(ConfigurationHelper.ARP_WIFI_INFO).contains("aa:bb:cc:00:00:01"));

            // Another machine answers for the gateway.
            writeArpTable("66:77:88:99:aa:bb");
            IOExecutor.getInstance().execute(ActionHelper::runNetworkActions);
            waitFor("the ARP event", () -> appliance.events().stream().anyMatch(e -> e.contains("\"type\":21,\"cause\":23,")));
            waitFor("the attack record", () -> onIoThread(configuration::isArpAttack));
            assertEquals(1, onIoThread(() -> HistoryHelper.getInstance().getHistoryItemByKey(History.ARP_POISONING_DETECTED)).size());
        } finally {
            removeArpTable();
        }
    }

    @Test
    public void mitmDetectorReportsASiteWithAnotherCertificate() throws Exception {
        startAppliance();
        registerDevice();
        ConfigurationHelper.getInstance().addConfiguration(ConfigurationHelper.MITM_DETECTOR_ENABLED, "true");
        joinWifi();
        // The probed sites answer on 443 with a certificate of their own.
        ApplianceStub sites = ApplianceStub.start(443);
        try {
            IOExecutor.getInstance().execute(ActionHelper::runNetworkActions);
            waitFor("the MITM event", () -> appliance.events().stream().anyMatch(e -> e.contains("\"type\":20,\"cause\":23,")));
            assertEquals(1, onIoThread(() -> HistoryHelper.getInstance().getHistoryItemByKey(History.SSL_MITM_DETECTED)).size());
            assertTrue(appliance.received().contains("GET /test"));
            // The results, as the action's finish is logged, name the sites.
            assertTrue(readLog().contains("\"failResults\":[\"https://"));
        } finally {
            sites.stop();
        }
    }

    @Test
    public void networkActionsRunOnWifiWhenEnabledOrWhileAnAttackLasts() throws Exception {
        ConfigurationHelper configuration = ConfigurationHelper.getInstance();
        assertFalse("MITM detector disabled", isValid(new ActionMitmDetector()));
        configuration.addConfiguration(ConfigurationHelper.MITM_DETECTOR_ENABLED, "true");
        assertFalse("MITM detector off Wi-Fi", isValid(new ActionMitmDetector()));
        // An attack still flagged is checked again whatever the network.
        onIoThread(() -> {
            configuration.setMitmAttack(true);
            return null;
        });
        assertTrue(isValid(new ActionMitmDetector()));

        onIoThread(() -> {
            configuration.setMitmAttack(false);
            return null;
        });
        configuration.addConfiguration(ConfigurationHelper.ARP_ANALYZER_ENABLED, "true");
        useWifi();
        assertTrue(isValid(new ActionMitmDetector()));
        assertFalse("ARP table unreadable", isValid(new ActionArpAnalyzer()));
        try {
            writeArpTable("aa:bb:cc:00:00:01");
            assertTrue(isValid(new ActionArpAnalyzer()));
        } finally {
            removeArpTable();
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean isValid(Action action) {
        // The app adds network actions from its IO threads, where the validators read the database.
        return onIoThread(() -> ActionsValidatorsFactory.getValidator(action.getActionID()).isValid(action));
    }

    private static void joinWifi() {
        useWifi();
        App app = App.getInstance();
        WifiManager wifiManager = (WifiManager) app.getApplicationContext().getSystemService(WifiManager.class);
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = 0x0101A8C0; // 192.168.1.1
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("office");
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
    }

    private static void writeArpTable(String gatewayMac) throws Exception {
        ARP_TABLE.getParentFile().mkdirs();
        Files.write(ARP_TABLE.toPath(), String.format("IP address       HW type     Flags       HW address            Mask     Device\n"
                + "192.168.1.1      0x1         0x2         %s     *        wlan0\n", gatewayMac).getBytes(StandardCharsets.UTF_8));
    }

    private static void removeArpTable() throws Exception {
        for (File file = ARP_TABLE; file != null; file = file.getParentFile()) {
            Files.deleteIfExists(file.toPath());
        }
    }
}
