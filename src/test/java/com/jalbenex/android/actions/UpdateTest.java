package com.jalbenex.android.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalbenex.android.AppTest;
import com.jalbenex.android.DataModel.JSON.UpdateDbResponse;
import com.jalbenex.android.Database.CertWhiteListHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Database.WhiteListHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.HashUtils;
import com.jalbenex.android.actions.actionInputs.ActionDownloadFileInputs;
import com.jalbenex.android.actions.actions.ActionUpdate;
import com.jalbenex.android.actions.actions.downloadFiles.ActionDownloadFiles;
import com.jalbenex.android.actions.actions.downloadFiles.FileToDownload;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventUpdateProgress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** A download whose files are all on the device already, as a download restored after a restart finds them, succeeds. */
    @Test
    public void aDownloadOfFilesAlreadyOnTheDeviceSucceeds() throws Exception {
        startAppliance();
        registerDevice();
        ActionHelper.runActionUpdate(false);
        waitFor("the first download", ActionHelper::isMandatoryFilesDownloadedForScanning);
        waitFor("the follow-up actions", AppTest::actionsIdle);
        ArrayList<FileToDownload> files = new ArrayList<>();
        for (String name : new String[]{"P001", "P002", "cert_white_list", "P401", "D"}) {
            FileToDownload file = new FileToDownload();
            file.fileType = name;
            file.setFileUrl(APPLIANCE_URL + "/files/" + name);
            file.fileHashFromAppliance = HashUtils.getHashForFile(App.getInstance().getFilePathByName(name));
            files.add(file);
        }
        ActionDownloadFileInputs inputs = new ActionDownloadFileInputs();
        inputs.setFilesToDownload(files);
        ActionDownloadFiles download = new ActionDownloadFiles();
        download.setActionInputs(inputs);
        App.getInstance().getActionManager().addAction(download);
        waitFor("the download's success", () -> download.getActionResults().getStatus().equals("success"));
        waitFor("the follow-up actions", AppTest::actionsIdle);
        assertEquals(1, count("GET /files/D"));
    }

    public static class Progress {
        final List<EventUpdateProgress> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onMessageEvent(EventUpdateProgress event) {
            events.add(event);
        }
    }

    /** The update's progress event tells that no update is available, and that a check which could not be read failed. */
    @Test
    public void progressEventsTellAvailabilityAndFailure() throws Exception {
        Progress progress = new Progress();
        EventBus.getDefault().register(progress);
        // A scheduled check that finds nothing new.
        handleAnswer("{\"status\":\"ok\",\"errorCode\":0}");
        // An announced policy without its hash.
        handleAnswer("{\"status\":\"update\",\"errorCode\":0,\"baseConfiguration\":{\"configurationMap\":"
                + "{\"P_001\":{\"fileLocation\":\"https://appliance.test/files/P001\"}}}}");
        assertEquals(2, progress.events.size());
        assertFalse(progress.events.get(0).isUpdateAvailable);
        assertFalse(progress.events.get(0).isFailed);
        assertTrue(progress.events.get(1).isFailed);
    }

    /** The appliance's answer to an update check, handled as ActionUpdate handles it. */
    private static void handleAnswer(String json) throws Exception {
        Method handle = ActionUpdate.class.getDeclaredMethod("handleServerResponse", UpdateDbResponse.class);
        handle.setAccessible(true);
        ActionUpdate update = new ActionUpdate();
        onIoThread(() -> handle.invoke(update, new Gson().fromJson(json, UpdateDbResponse.class)));
    }

    private long usbDebuggingEvents() {
        return appliance.events().stream().filter(e -> e.contains("\"type\":15,\"cause\":22,")).count();
    }
}
