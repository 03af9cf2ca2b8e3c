package com.jalbenex.android.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ComplianceHelper;
import com.jalbenex.android.Database.HistoryHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.application.App;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;

public class CertificatesAnalyzerTest extends AppTest {

    /**
     * Android's CA store ("AndroidCAStore") as the platform registers it: the platform's own
     * store class, reading user-installed certificates from a folder of the user's.
     */
    private static final Provider CA_STORE = new Provider("TestAndroidCAStore", "1.0", "Android's CA store") {
        {
            put("KeyStore.AndroidCAStore", "com.android.org.conscrypt.TrustedCertificateKeyStoreSpi");
        }
    };

    @Test
    public void reportsAUserInstalledCertificate() throws Exception {
        File userDirectory = new File(App.getInstance().getFilesDir(), "misc/user/0");
        Class.forName("com.android.org.conscrypt.TrustedCertificateStore").getMethod("setDefaultUserDirectory", File.class).invoke(null, userDirectory);
        Security.addProvider(CA_STORE);
        try {
            startAppliance();
            // The user installed a certificate authority of their own.
            File added = new File(userDirectory, "cacerts-added/5ed36f99.0");
            added.getParentFile().mkdirs();
            Files.write(added.toPath(), Base64.getDecoder().decode(appliance.certificateBase64()));
            // The policy turns the certificates analyzer on.
            String policy = new String(Files.readAllBytes(Paths.get("stubs/appliance/data/policy.json")), StandardCharsets.UTF_8)
                    .replace("{port}", String.valueOf(appliance.port()))
                    .replace("\"certificatesAnalyzerEnabled\": false", "\"certificatesAnalyzerEnabled\": true");
            appliance.setFile("P001", policy.getBytes(StandardCharsets.UTF_8));
            registerDevice();

            ActionHelper.runActionUpdate(false);
            waitFor("the certificate event", () -> appliance.events().stream().anyMatch(e -> e.contains("\"type\":23,\"cause\":23,")));
            assertTrue(onIoThread(() -> ComplianceHelper.getInstance().isReported(ComplianceHelper.CERT_ATTACK)));
            assertEquals(1, onIoThread(() -> HistoryHelper.getInstance().getHistoryItemByKey(History.CERTIFICATE_EVENT_DETECTED)).size());
        } finally {
            Security.removeProvider(CA_STORE.getName());
        }
    }
}
