package com.jalbenex.android.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Database.WhiteListHelper;
import com.jalbenex.android.Helpers.HashUtils;
import com.jalbenex.android.actions.actionInputs.ActionDownloadFileInputs;
import com.jalbenex.android.actions.actions.ActionUpdate;
import com.jalbenex.android.actions.actions.downloadFiles.ActionDownloadFiles;
import com.jalbenex.android.actions.actions.downloadFiles.FileToDownload;
import com.jalbenex.android.application.App;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DownloadHashTest extends AppTest {
    @Test
    public void refusesAFileWhoseBytesDifferFromTheAnnouncedHash() throws Exception {
        startAppliance();
        registerDevice();
        ConfigurationHelper.getInstance().addConfiguration(ConfigurationHelper.GLOBAL_HASH, "announced-set");
        byte[] announced = "{\"files\": [{\"hash\": \"announced\"}]}".getBytes(StandardCharsets.UTF_8);
        appliance.setFile("P002", "{\"files\": [{\"hash\": \"served\"}]}".getBytes(StandardCharsets.UTF_8));
        FileToDownload file = new FileToDownload();
        file.fileType = "P002";
        file.setFileUrl(APPLIANCE_URL + "/files/P002");
        file.fileHashFromAppliance = HashUtils.getHashForBytes(announced);
        file.size = announced.length;
        ActionDownloadFileInputs inputs = new ActionDownloadFileInputs();
        inputs.setFilesToDownload(new ArrayList<>(List.of(file)));
        inputs.setTotalSizeOfDownload(file.size);
        ActionDownloadFiles download = new ActionDownloadFiles();
        download.setActionInputs(inputs);
        assertTrue(App.getInstance().getActionManager().addAction(download));

        ActionUpdate update = new ActionUpdate();
        update.getActionInputs().isTriggeredByUser = true;
        waitFor("a new update check scheduled", () -> onIoThread(() -> ScheduledActionDbHelper.getInstance().isAlreadyScheduled(update)));
        assertTrue(appliance.received().contains("GET /files/P002"));
        assertFalse(new File(App.getInstance().getFilePathByName("P002")).exists());
        assertEquals(null, onIoThread(() -> WhiteListHelper.getInstance().isHashExists("served")));
        assertEquals("", ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.GLOBAL_HASH));
    }
}
