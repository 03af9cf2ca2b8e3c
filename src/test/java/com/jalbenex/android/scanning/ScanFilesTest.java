package com.jalbenex.android.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.jalbenex.android.AppTest;
import com.jalbenex.android.R;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.HistoryHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.HashUtils;
import com.jalbenex.android.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class ScanFilesTest extends AppTest {

    @Test
    public void scoresInstalledAppsThroughThePluginAndStoresMalware() throws Exception {
        startAppliance();
        File apk = installApk("com.example.dropper", "the dropper's package".getBytes(StandardCharsets.UTF_8));
        // The brain file "D" that the appliance serves lists this APK as malicious.
        appliance.setFile("D", String.format("%s 0.99\n", HashUtils.getHashForFile(apk.getAbsolutePath())).getBytes(StandardCharsets.UTF_8));
        registerDevice();
        startOperationManager();
        // The user has been through the permissions screen.
        ConfigurationHelper.getInstance().addConfiguration(ConfigurationHelper.REGISTRATION_AND_PERMISSION_DONE, "true");
        ActionHelper.runActionKeepAlive();
        waitFor("the score service token", () -> !ConfigurationHelper.getInstance().getConfiguration("KT-Token").isEmpty());

        // The update fetches the policy, the lists and "D", then scans every installed app.
        ActionHelper.runActionUpdate(false);
        waitFor("the malware in history", () -> !onIoThread(() -> HistoryHelper.getInstance().getHistoryItemByKey(History.MALWARE_BLOCKED)).isEmpty());

        PmFile pmFile = onIoThread(() -> PmFileHelper.getInstance().getPmFileByPackageName("com.example.dropper"));
        assertEquals(PmFile.Status.STATUS_MALWARE, pmFile.getStatus());
        assertEquals(PmFile.Classification.CLASS_DLA, pmFile.getClassification());
        assertEquals(0.99f, pmFile.getScore(), 0.001f);
        assertEquals(0.8f, pmFile.getPreventionThreshold(), 0.001f);
        assertEquals(pmFile.getFileId(), onIoThread(() -> HistoryHelper.getInstance().getHistoryItemByKey(History.MALWARE_BLOCKED)).get(0).fileId);
        assertTrue(appliance.received().contains("POST /dcloud/query"));

        // The status screen, with the permissions that its wizard asks for allowed, shows the threat.
        grantPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the status screen's issues", () -> activity.findViewById(R.id.status_view_issues) != null
                && activity.findViewById(R.id.status_view_issues).isShown());
    }
}
