package com.jalbenex.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.HashUtils;
import com.jalbenex.android.actions.actionInputs.logs.ActionUploadLogsInputs;
import com.jalbenex.android.actions.actions.ActionInit;
import com.jalbenex.android.actions.actions.logs.ActionUploadLogs;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventMalwareRemoved;
import com.jalbenex.android.receivers.ConnectionStateMonitor;
import com.jalbenex.android.ui.activities.killer.KillerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ReceiversTest extends AppTest {

    /** A new app that the detection engine scores as malware is stored as such and the killer screen opens. */
    @Test
    public void packageAddedScansTheApkAndHandlesAMaliciousOne() throws Exception {
        startAppliance();
        byte[] apk = "a malicious apk".getBytes();
        // The brain file "D" that the appliance serves lists this APK as malicious.
        appliance.setFile("D", String.format("%s 0.99\n", HashUtils.getHashForBytes(apk)).getBytes());
        registerDevice();
        startOperationManager();
        // The user has been through the permissions screen.
        ConfigurationHelper.getInstance().addConfiguration(ConfigurationHelper.REGISTRATION_AND_PERMISSION_DONE, "true");
        App.getInstance().getActionManager().addAction(new ActionInit());
        waitFor("files for scanning", ActionHelper::isMandatoryFilesDownloadedForScanning);
        waitFor("actions done", AppTest::actionsIdle);
        installApk("com.example.bad", apk);

        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bad")));
        waitFor("malware stored", () -> status("com.example.bad") == 1);
        waitFor("killer screen", () -> startedActivity(KillerActivity.class));
    }

    /** An updated app's old row goes and the new APK is stored. */
    @Test
    public void packageReplacedStoresTheNewApk() throws Exception {
        waitFor("startup actions", AppTest::actionsIdle);
        installApk("com.example.app", "version 1".getBytes());
        String oldHash = onIoThread(() -> new PmFile().createNewPmFile("com.example.app").getHash());
        installApk("com.example.app", "version 2".getBytes());
        startOperationManager();

        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.app")));
        waitFor("new APK stored", () -> {
            String hash = onIoThread(() -> PmFileHelper.getInstance().getPmFileHashByPackageName("com.example.app"));
            return hash != null && !hash.equals(oldHash);
        });
    }

    /** A removed malware's row goes, the killer screen is told and the appliance gets the removal event. */
    @Test
    public void packageRemovedClearsItsRowAndReportsIt() throws Exception {
        startAppliance();
        registerDevice();
        waitFor("actions done", AppTest::actionsIdle);
        installApk("com.example.gone", "removed malware".getBytes());
        onIoThread(() -> {
            new PmFile().createNewPmFile("com.example.gone");
            PmFileHelper.getInstance().getPmFileByPackageName("com.example.gone").updateScore(0.99F, 3, 0.5F, 0.9F);
            return null;
        });
        assertEquals(1, status("com.example.gone"));
        Removed removed = new Removed();
        EventBus.getDefault().register(removed);
        shadowOf(App.getInstance().getPackageManager()).deletePackage("com.example.gone");
        startOperationManager();

        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        waitFor("row deleted", () -> status("com.example.gone") == 0);
        waitFor("event posted", () -> "com.example.gone".equals(removed.packageName.get()));
        waitFor("removal reported", () -> appliance.events().stream().anyMatch(e -> e.contains("\"type\":4,\"cause\":2")));
    }

    /** An upgrade of the agent itself is reported to the appliance; the broadcast is held until that work ends. */
    @Test
    public void myPackageReplacedReportsTheUpgrade() throws Exception {
        startAppliance();
        registerDevice();
        Intent replaced = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED);
        App.getInstance().sendBroadcast(replaced);
        waitFor("upgrade reported", () -> appliance.events().stream().anyMatch(e -> e.contains("\"type\":37")));
        BroadcastReceiver receiver = shadowOf(App.getInstance()).getReceiversForIntent(replaced).get(0);
        assertTrue(shadowOf(receiver).wentAsync());
        ShadowBroadcastPendingResult pending = Shadow.extract(shadowOf(receiver).getOriginalPendingResult());
        waitFor("the broadcast finished", () -> pending.getFuture().isDone());
    }

    /** A pending action that waits for no network runs when power is connected. */
    @Test
    public void powerConnectedRunsPendingActions() throws Exception {
        startAppliance();
        registerDevice();
        useWifi();
        waitFor("actions done", AppTest::actionsIdle);
        onIoThread(() -> DbHelper.getInstance().insertActionToActionsToExecuteTable(uploadLogs(), 0));
        startOperationManager();

        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        waitFor("logs uploaded", () -> appliance.uploads().containsKey("/debugLogUpdate"));
        waitFor("pending row done", () -> !onIoThread(() -> DbHelper.getInstance().isActionExistsInActionsToExecuteTable(60)));
    }

    /** When the network is back, the action that waited for it runs: the encrypted log is uploaded. */
    @Test
    public void networkBackRunsWhatWaitedForIt() throws Exception {
        startAppliance();
        registerDevice();
        useWifi();
        waitFor("actions done", AppTest::actionsIdle);
        onIoThread(() -> DbHelper.getInstance().insertActionToActionsToExecuteTable(uploadLogs(), 1));
        startOperationManager();

        ConnectivityManager cm = App.getInstance().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (callback instanceof ConnectionStateMonitor) {
                callback.onAvailable(cm.getActiveNetwork());
            }
        }
        waitFor("logs uploaded", () -> appliance.uploads().containsKey("/debugLogUpdate"));
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(appliance.uploads().get("/debugLogUpdate")))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                names.add(e.getName());
            }
        }
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith("debug.log")));
    }

    public static class Removed {
        final AtomicReference<String> packageName = new AtomicReference<>();

        @Subscribe
        public void onEvent(EventMalwareRemoved event) {
            packageName.set(event.packageName);
        }
    }

    private static ActionUploadLogs uploadLogs() {
        ActionUploadLogsInputs inputs = new ActionUploadLogsInputs();
        inputs.setShouldUploadDebugLogs(true);
        ActionUploadLogs action = new ActionUploadLogs();
        action.setActionInputs(inputs);
        return action;
    }

    private static int status(String packageName) {
        PmFile pmFile = onIoThread(() -> PmFileHelper.getInstance().getPmFileByPackageName(packageName));
        return pmFile == null ? 0 : pmFile.getStatus();
    }

    private static boolean startedActivity(Class<?> activity) {
        for (Intent i = shadowOf(App.getInstance()).getNextStartedActivity(); i != null; i = shadowOf(App.getInstance()).getNextStartedActivity()) {
            if (i.getComponent() != null && activity.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
