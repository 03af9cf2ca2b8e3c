package com.jalbenex.android.actions;

import static org.junit.Assert.assertArrayEquals;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.actions.actions.ActionUploadFiles;
import com.jalbenex.android.application.App;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class UploadFilesTest extends AppTest {
    @Test
    public void uploadsAMalwareApkWhenThePolicyAsks() throws Exception {
        startAppliance();
        registerDevice();
        useWifi();
        ConfigurationHelper config = ConfigurationHelper.getInstance();
        config.addConfiguration(ConfigurationHelper.SEND_MALWARE_TO_APPLIANCE, "true");
        config.addConfiguration(ConfigurationHelper.MAXIMUM_FILE_SIZE_TO_UPLOAD_IN_BYTES, "1048576");
        byte[] apk = "a malware apk".getBytes(StandardCharsets.UTF_8);
        // The second copy is one the appliance already holds (ALREADY_EXISTS), which counts as uploaded too.
        for (String name : new String[]{"com.example.malware", "com.example.malware.copy"}) {
            installApk(name, apk);
            onIoThread(() -> {
                new PmFile().createNewPmFile(name);
                PmFileHelper.getInstance().getPmFileByPackageName(name)
                        .updateScore(0.99f, PmFile.Classification.CLASS_DLA, 0.5f, 0.8f);
                return null;
            });
        }

        App.getInstance().getActionManager().addAction(new ActionUploadFiles());
        waitFor("the APK at the appliance", () -> appliance.uploads().containsKey("/fileUpdate"));
        assertArrayEquals(apk, appliance.uploads().get("/fileUpdate"));
        waitFor("both files marked uploaded", () -> onIoThread(() -> PmFileHelper.getInstance().getPmFilesToUpload(1048576).isEmpty()));
    }
}
