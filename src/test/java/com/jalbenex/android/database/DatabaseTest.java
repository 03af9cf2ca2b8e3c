package com.jalbenex.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.Base.DB;
import com.jalbenex.android.Database.CertWhiteListHelper;
import com.jalbenex.android.Database.ComplianceHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Database.HistoryHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Database.WhiteListHelper;
import com.jalbenex.android.Database.entities.CertWhiteListItem;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.Database.entities.ScheduledAction;
import com.jalbenex.android.Database.entities.WhiteListItem;
import com.jalbenex.android.actions.actions.keepAlive.ActionKeepAlive;
import com.jalbenex.android.application.App;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import gnu.trove.set.hash.THashSet;

public class DatabaseTest extends AppTest {

    @Test
    public void storesAndReadsBackEachKindOfRow() throws Exception {
        waitFor("startup actions", AppTest::actionsIdle);
        installApk("com.example.app", "apk bytes".getBytes());
        onIoThread(() -> {
            storeAndReadBack();
            return null;
        });
    }

    private static void storeAndReadBack() throws Exception {
        DbHelper db = DbHelper.getInstance();

        WhiteListItem allowed = new WhiteListItem();
        allowed.hash = "aa11";
        THashSet<WhiteListItem> allowList = new THashSet<>();
        allowList.add(allowed);
        db.populateOrgWhiteListTable(allowList);
        assertEquals("aa11", WhiteListHelper.getInstance().isHashExists("aa11"));

        CertWhiteListItem cert = new CertWhiteListItem();
        cert.hash = "cc33";
        THashSet<CertWhiteListItem> certs = new THashSet<>();
        certs.add(cert);
        db.populateCertsTable(certs);
        assertEquals(Arrays.asList("cc33"), CertWhiteListHelper.getInstance().isHashExists(new String[]{"cc33", "dd44"}));

        PmFile created = new PmFile().createNewPmFile("com.example.app");
        assertNotNull(created);
        PmFile pmFile = PmFileHelper.getInstance().getPmFileByPackageName("com.example.app");
        assertEquals(created.getHash(), pmFile.getHash());
        assertEquals(-1, pmFile.getClassification());
        pmFile.updateScore(0.99F, 3, 0.5F, 0.9F);
        assertEquals(0.99F, PmFileHelper.getInstance().getPmFileByPackageName("com.example.app").getScore(), 0F);
        assertEquals(1, PmFileHelper.getInstance().getPmFileByPackageName("com.example.app").getStatus());

        ActionKeepAlive action = new ActionKeepAlive();
        assertTrue(db.insertActionToActionsToExecuteTable(action, 1) > 0);
        db.incrementNumOfRetriesForActionToExecute(action);
        assertTrue(db.isActionExistsInActionsToExecuteTable(action));
        assertEquals(1, db.getNumOfRetriesForActionToExecute(action));

        assertTrue(ScheduledActionDbHelper.getInstance().insertScheduledActionsTable(action, 7, 123456L));
        ScheduledAction scheduled = ScheduledActionDbHelper.getInstance().getScheduledActions().get(0);
        assertEquals(7, scheduled.requestCode);
        assertEquals(123456L, scheduled.scheduledTime);

        assertTrue(db.addHistoryItem(new History(History.REGISTRATION, "", 4242L)));
        assertEquals(4242L, db.getRegistrationTimestamp());

        ComplianceHelper.getInstance().setNetworkStatus(ComplianceHelper.ARP_ATTACK, false);
        assertTrue(ComplianceHelper.getInstance().isReported(ComplianceHelper.ARP_ATTACK));
        assertEquals(1, ComplianceHelper.getInstance().getNetworkIssuesCount());
    }

    /** A database of version 3, with the tables that the later migrations work on, is upgraded to 7. */
    @Test
    public void upgradesAnOldDatabaseThroughTheMigrations() throws Exception {
        waitFor("startup actions", AppTest::actionsIdle);
        DB.getDB().close();
        App.getInstance().deleteDatabase(DB.DB_NAME);
        File file = App.getInstance().getDatabasePath(DB.DB_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE WhiteListItem (hash TEXT NOT NULL, PRIMARY KEY(hash))");
        old.execSQL("CREATE TABLE PmFile (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, fileId INTEGER NOT NULL, name TEXT, path TEXT, "
                + "hash TEXT, doubleHash TEXT, fileType TEXT, extension TEXT, score REAL NOT NULL, size INTEGER NOT NULL, "
                + "isUploaded INTEGER NOT NULL, uploadedToAppliance INTEGER NOT NULL, uploadedToWC INTEGER NOT NULL, "
                + "packageName TEXT, appName TEXT, signer TEXT, versionName TEXT, lastScanTime INTEGER NOT NULL, "
                + "isUserApp INTEGER NOT NULL, detectionThreshold REAL NOT NULL, previousDetectionThreshold REAL NOT NULL, "
                + "preventionThreshold REAL NOT NULL, previousPreventionThreshold REAL NOT NULL, killingPeriodExpired INTEGER NOT NULL, "
                + "classification INTEGER NOT NULL, previousClassification INTEGER NOT NULL, status INTEGER NOT NULL, previousStatus "
                + "INTEGER NOT NULL, dCloudClassification INTEGER NOT NULL, previousDCloudClassification INTEGER NOT NULL)");
        old.execSQL("CREATE UNIQUE INDEX index_PmFile_packageName ON PmFile (packageName)");
        old.execSQL("CREATE TABLE CertWhiteListItem (hash TEXT NOT NULL, PRIMARY KEY(hash))");
        old.execSQL("CREATE TABLE ActionToExecute (id INTEGER PRIMARY KEY AUTOINCREMENT, actionId INTEGER NOT NULL, actionInputsJson TEXT, isWaitingForNetwork INTEGER NOT NULL, numOfRetries INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE ScheduledAction (id INTEGER PRIMARY KEY AUTOINCREMENT, actionId INTEGER NOT NULL, requestCode INTEGER NOT NULL, actionInputs TEXT, scheduledTime INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE HistoryItem (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, title TEXT, description TEXT, fileId INTEGER NOT NULL, millis INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE Configuration (key TEXT PRIMARY KEY NOT NULL, value TEXT)");
        old.execSQL("INSERT INTO WhiteListItem VALUES ('aa11')");
        old.execSQL("INSERT INTO PmFile (fileId, path, hash, score, size, isUploaded, uploadedToAppliance, uploadedToWC, packageName, lastScanTime, "
                + "isUserApp, detectionThreshold, previousDetectionThreshold, preventionThreshold, previousPreventionThreshold, killingPeriodExpired, "
                + "classification, previousClassification, status, previousStatus, dCloudClassification, previousDCloudClassification) "
                + "VALUES (5, '/x/base.apk', 'ff00', 0.2, 10, 0, 0, 0, 'com.example.old', 0, 1, 0.5, 0, 0.9, 0, 0, 3, -1, 3, 3, 0, 0)");
        old.execSQL("INSERT INTO ActionToExecute (actionId, actionInputsJson, isWaitingForNetwork, numOfRetries) VALUES (60, '{}', 1, 0)");
        old.execSQL("INSERT INTO ScheduledAction (actionId, requestCode, actionInputs, scheduledTime) VALUES (60, 1, '{}', 99)");
        old.execSQL("INSERT INTO HistoryItem (key, title, description, fileId, millis) VALUES ('REGISTRATION', 'Registered', '', 0, 777)");
        old.execSQL("INSERT INTO Configuration VALUES ('otp', 'token-1')");
        old.execSQL("INSERT INTO Configuration VALUES ('mobile_id', 'mobile-7')");
        old.setVersion(3);
        old.close();
        onIoThread(() -> {
            checkUpgraded();
            return null;
        });
    }

    private static void checkUpgraded() {
        assertEquals("aa11", WhiteListHelper.getInstance().isHashExists("aa11"));
        assertEquals("ff00", PmFileHelper.getInstance().getPmFileHashByPackageName("com.example.old"));
        assertTrue(ScheduledActionDbHelper.getInstance().getScheduledActions().isEmpty());
        assertFalse(DbHelper.getInstance().isActionExistsInActionsToExecuteTable(60));
        List<History> history = HistoryHelper.getInstance().getHistoryItems();
        assertEquals(1, history.size());
        assertEquals(777L, DbHelper.getInstance().getRegistrationTimestamp());
        assertEquals("token-1", ConfigurationHelper.getInstance().getConfiguration("installation_token"));
        assertEquals("mobile-7", ConfigurationHelper.getInstance().getConfiguration("mobile_id"));
        ComplianceHelper.getInstance().setComplianceStatus(ComplianceHelper.USB_DEBUGGING, false);
        assertEquals(0, ComplianceHelper.getInstance().getComplianceStatus(ComplianceHelper.USB_DEBUGGING));
        try (Cursor c = DB.getDB().query("SELECT name FROM sqlite_master WHERE name IN ('Configuration', 'HistoryItem')", null)) {
            assertEquals(0, c.getCount());
        }
    }
}
