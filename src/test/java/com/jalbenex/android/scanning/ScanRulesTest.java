package com.jalbenex.android.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.AppsScoreDbHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.actions.Factory.ActionsValidatorsFactory;
import com.jalbenex.android.actions.actions.scanning.Action.ActionScanFiles;
import com.jalbenex.android.actions.actions.scanning.PmFileComparator;
import com.jalbenex.android.application.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;

public class ScanRulesTest extends AppTest {

    @Test
    public void statusFollowsTheThresholdsAndTheCloudVerdict() {
        ConfigurationHelper configuration = ConfigurationHelper.getInstance();
        // No policy yet: no score reaches the threshold.
        assertEquals(100f, AppsScoreDbHelper.getDetectionThreshold(), 0f);
        configuration.addConfiguration("preventionLevel", "null");
        assertEquals(100f, AppsScoreDbHelper.getPreventionThreshold(), 0f);
        configuration.addConfiguration("preventionLevel", "0.8");
        assertEquals(0.8f, AppsScoreDbHelper.getPreventionThreshold(), 0f);

        // Both bounds are strict.
        assertEquals(PmFile.Status.STATUS_BENIGN, scored(0.5f));
        assertEquals(PmFile.Status.STATUS_GRAY, scored(0.51f));
        assertEquals(PmFile.Status.STATUS_GRAY, scored(0.8f));
        assertEquals(PmFile.Status.STATUS_MALWARE, scored(0.81f));

        assertEquals(PmFile.Status.STATUS_BENIGN, cloud(PmFile.DCloudClassification.DCLOUD_BENIGN));
        assertEquals(PmFile.Status.STATUS_GRAY, cloud(PmFile.DCloudClassification.DCLOUD_PUA));
        assertEquals(PmFile.Status.STATUS_MALWARE, cloud(PmFile.DCloudClassification.DCLOUD_PREVENTION_HIGH));
    }

    @Test
    public void eventCauseNamesWhatChangedTheStatus() {
        // The rows are written as a scan writes them, off the main thread.
        onIoThread(() -> {
            assertCauses();
            return null;
        });
    }

    private static void assertCauses() {
        PmFile unchanged = new PmFile();
        unchanged.updateScore(0.1f, PmFile.Classification.CLASS_DLA, 0.5f, 0.8f);
        assertEquals(-1, PmFileComparator.getCause(unchanged));

        PmFile detected = new PmFile();
        detected.updateScore(0.9f, PmFile.Classification.CLASS_DLA, 0.5f, 0.8f);
        assertEquals(1, PmFileComparator.getCause(detected));
        // A lower prevention threshold made it malware.
        detected.updateScore(0.9f, PmFile.Classification.CLASS_DLA, 0.5f, 0.95f);
        detected.updateScore(0.9f, PmFile.Classification.CLASS_DLA, 0.5f, 0.8f);
        assertEquals(13, PmFileComparator.getCause(detected));

        PmFile byCloud = new PmFile();
        byCloud.updateDCloudClassification(0, PmFile.DCloudClassification.DCLOUD_PREVENTION);
        assertEquals(46, PmFileComparator.getCause(byCloud));

        PmFile whiteListed = new PmFile();
        whiteListed.updateScore(0.9f, PmFile.Classification.CLASS_DLA, 0.5f, 0.8f);
        whiteListed.updateClassification(PmFile.Classification.CLASS_ORG_WHITE_LIST, PmFile.Status.STATUS_BENIGN);
        assertEquals(3, PmFileComparator.getCause(whiteListed));
    }

    @Test
    public void scanIsRefusedUntilTheDeviceIsReady() throws Exception {
        ConfigurationHelper configuration = ConfigurationHelper.getInstance();
        configuration.addConfiguration(ConfigurationHelper.REGISTRATION_AND_PERMISSION_DONE, "true");
        assertFalse("files not downloaded", isValid(null));

        createMandatoryFiles();
        assertTrue(isValid(null));

        PackageInfo system = new PackageInfo();
        system.packageName = "com.android.settings";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(App.getInstance().getPackageManager()).installPackage(system);
        assertFalse("system app", isValid(system.packageName));

        configuration.addConfiguration(ConfigurationHelper.REGISTRATION_AND_PERMISSION_DONE, "false");
        assertFalse("permissions not done", isValid(null));
    }

    /** A scan off the network, with the score service in the policy, finds the service unreachable, which has the scan tried again. */
    @Test
    public void aScanOffTheNetworkFindsTheScoreServiceUnreachable() throws Exception {
        ConfigurationHelper.getInstance().addConfiguration(ConfigurationHelper.REGISTRATION_AND_PERMISSION_DONE, "true");
        ConfigurationHelper.getInstance().addConfiguration(ConfigurationHelper.D_CLOUD_URL, "https://cloud-api.appliance.test");
        createMandatoryFiles();
        ConnectivityManager cm = App.getInstance().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        ActionScanFiles scan = new ActionScanFiles();
        assertFalse(onIoThread(() -> {
            scan.run();
            return scan.getActionResults().isDcloudReachable;
        }));
    }

    private static void createMandatoryFiles() throws Exception {
        for (String name : new String[]{ConfigurationHelper.POLICIES, ConfigurationHelper.WHITE_LIST, ConfigurationHelper.BRAIN}) {
            File file = new File(App.getInstance().getFilePathByName(name));
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
    }

    private static int scored(float score) {
        PmFile pmFile = new PmFile();
        onIoThread(() -> {
            pmFile.updateScore(score, PmFile.Classification.CLASS_DLA, 0.5f, 0.8f);
            return null;
        });
        return pmFile.getStatus();
    }

    private static int cloud(int verdict) {
        PmFile pmFile = new PmFile();
        pmFile.updateDCloudClassification(0, verdict);
        return pmFile.getStatus();
    }

    @SuppressWarnings("unchecked")
    private static boolean isValid(String packageToScan) {
        ActionScanFiles action = new ActionScanFiles();
        action.getActionInputs().packageToScan = packageToScan;
        return ActionsValidatorsFactory.getValidator(action.getActionID()).isValid(action);
    }
}
