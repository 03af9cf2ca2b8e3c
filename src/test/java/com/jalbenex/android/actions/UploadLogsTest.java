package com.jalbenex.android.actions;

import static org.junit.Assert.assertTrue;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.Crypt;
import com.jalbenex.android.actions.actionInputs.logs.ActionUploadLogsInputs;
import com.jalbenex.android.actions.actions.logs.ActionUploadLogs;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UploadLogsTest extends AppTest {
    @Test
    public void uploadsTheZippedEncryptedLogs() throws Exception {
        startAppliance();
        registerDevice();
        useWifi();
        ActionHelper.runActionUploadLogs();
        waitFor("the logs upload", () -> appliance.uploads().containsKey("/debugLogUpdate"));

        StringBuilder plain = new StringBuilder();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(appliance.uploads().get("/debugLogUpdate")))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(zip, StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null; ) {
                    // Only the key line, which lets the receiver read the rest, is in clear.
                    String text = line.contains("Crypt/AES key: ") ? line : Crypt.decryptText(line.substring(line.lastIndexOf(' ') + 1));
                    assertTrue("a log line in clear: " + line, text != null);
                    plain.append(text).append('\n');
                }
            }
        }
        assertTrue(plain.toString().contains("Uploading debug log to appliance"));
        ActionUploadLogs next = new ActionUploadLogs();
        ActionUploadLogsInputs inputs = new ActionUploadLogsInputs();
        inputs.setShouldUploadDebugLogs(true);
        next.setActionInputs(inputs);
        waitFor("the next upload scheduled", () -> onIoThread(() -> ScheduledActionDbHelper.getInstance().isAlreadyScheduled(next)));
    }
}
