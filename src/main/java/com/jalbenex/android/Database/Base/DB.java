/*
 * Holds the app's Room database as a single shared instance with seven DAO accessors, and the
 * chain of schema migrations Room runs when it opens an older database file. getDB builds the
 * instance from the application context and registers every migration, and Room picks the steps
 * from the file's stored version up to the current one. Each migration logs its start, then logs
 * and runs its SQL statements one at a time, so the log shows which statement ran last if a step
 * fails. Some steps discard data: the PmFile and action tables lose their rows, and configuration
 * rows are handed to ConfigurationHelper before their table is dropped.
 */
package com.jalbenex.android.Database.Base;

import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.dao.ActionToExecuteDao;
import com.jalbenex.android.Database.dao.CertWhiteListDao;
import com.jalbenex.android.Database.dao.ComplianceDao;
import com.jalbenex.android.Database.dao.HistoryDao;
import com.jalbenex.android.Database.dao.PmFileDao;
import com.jalbenex.android.Database.dao.ScheduledActionDao;
import com.jalbenex.android.Database.dao.WhiteListDao;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.application.App;

import java.util.Locale;

/**
 * Abstract because Room generates the subclass that implements the DAO accessors below.
 */
public abstract class DB extends RoomDatabase {
    private static final String TAG = "RoomDatabase";
    /**
     * The file name given to Room; a different name opens a separate, empty database rather than
     * migrating this one.
     */
    public static final String DB_NAME = "deep";
    /**
     * Set by getDB under the class lock and cleared by destroyInstance.
     */
    private static DB INSTANCE;

    public abstract WhiteListDao whiteListDao();
    public abstract PmFileDao pmFileDao();
    public abstract CertWhiteListDao certWhiteListDao();
    public abstract ActionToExecuteDao actionToExecuteDao();
    public abstract ScheduledActionDao scheduledActionDao();
    public abstract HistoryDao historyDao();
    public abstract ComplianceDao complianceDao();

    /*
        DO NOT CHANGE any previous queries!!!
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.ENGLISH, "migrate(1, 2) called database.getVersion()=%d", database.getVersion()));

            // Dropping PmFile discards every row, so scanned-file records start empty after this
            // step; without IF EXISTS the statement fails if the table is absent.
            String SQL = "DROP TABLE PmFile; ";
            JalbeNexLogger.addLog(TAG, "migrate(1, 2) execSQL:" + SQL);
            database.execSQL(SQL);

            SQL = "CREATE TABLE IF NOT EXISTS PmFile (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, fileId INTEGER NOT NULL, name TEXT, " +
                    "path TEXT, hash TEXT, doubleHash TEXT, fileType TEXT, extension TEXT, score REAL NOT NULL, size INTEGER NOT NULL, isUploaded " +
                    "INTEGER NOT NULL, isAppInstalled INTEGER NOT NULL, packageName TEXT, appName TEXT, signer TEXT, versionName TEXT, " +
                    "lastScanTime INTEGER NOT NULL, isUserApp INTEGER NOT NULL, detectionThreshold REAL NOT NULL, preventionThreshold REAL " +
                    "NOT NULL, shouldKill INTEGER NOT NULL, classification INTEGER NOT NULL, status INTEGER NOT NULL, eventType INTEGER " +
                    "NOT NULL, wcStatus TEXT) ";
            JalbeNexLogger.addLog(TAG, "migrate(1, 2) execSQL:" + SQL);
            database.execSQL(SQL);

            // Packages must be unique, so a second row with the same packageName conflicts; SQLite
            // still allows several rows whose packageName is NULL.
            SQL = "CREATE UNIQUE INDEX index_PmFile_packageName ON PmFile (packageName)";
            JalbeNexLogger.addLog(TAG, "migrate(1, 2) execSQL:" + SQL);
            database.execSQL(SQL);

            JalbeNexLogger.addLog(TAG, "migrate(1, 2) Done");

        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.ENGLISH, "migrate(2, 3) called database.getVersion()=%d", database.getVersion()));

            // PmFile is dropped again, so its rows are lost on this step as well, whatever version
            // 2 stored.
            String SQL = "DROP TABLE PmFile; ";
            JalbeNexLogger.addLog(TAG, "migrate(2, 3) execSQL:" + SQL);
            database.execSQL(SQL);

            // Compared with version 2, this layout drops isAppInstalled, shouldKill, eventType and
            // wcStatus and adds the upload flags, killingPeriodExpired, dCloudClassification and a
            // previous value for each threshold, classification and status.
            SQL = "CREATE TABLE IF NOT EXISTS PmFile (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, fileId INTEGER NOT NULL, name TEXT, path TEXT, " +
                    "hash TEXT, doubleHash TEXT, fileType TEXT, extension TEXT, score REAL NOT NULL, size INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, uploadedToAppliance INTEGER NOT NULL, uploadedToWC INTEGER NOT NULL, " +
                    "packageName TEXT, appName TEXT, signer TEXT, versionName TEXT, lastScanTime INTEGER NOT NULL, " +
                    "isUserApp INTEGER NOT NULL, detectionThreshold REAL NOT NULL, previousDetectionThreshold REAL NOT NULL, " +
                    "preventionThreshold REAL NOT NULL, previousPreventionThreshold REAL NOT NULL, killingPeriodExpired INTEGER NOT NULL, " +
                    "classification INTEGER NOT NULL, previousClassification INTEGER NOT NULL, status INTEGER NOT NULL, previousStatus " +
                    "INTEGER NOT NULL, dCloudClassification INTEGER NOT NULL, previousDCloudClassification INTEGER NOT NULL)";
            JalbeNexLogger.addLog(TAG, "migrate(2, 3) execSQL:" + SQL);
            database.execSQL(SQL);

            // Dropping the table also dropped its index, so the index must be created again.
            SQL = "CREATE UNIQUE INDEX index_PmFile_packageName ON PmFile (packageName)";
            JalbeNexLogger.addLog(TAG, "migrate(2, 3) execSQL:" + SQL);
            database.execSQL(SQL);

            // IF NOT EXISTS leaves an existing CertWhiteListItem table and its hashes as they are.
            SQL = "CREATE TABLE IF NOT EXISTS CertWhiteListItem (hash TEXT NOT NULL, PRIMARY KEY(hash))";
            JalbeNexLogger.addLog(TAG, "migrate(2, 3) execSQL:" + SQL);
            database.execSQL(SQL);

            JalbeNexLogger.addLog(TAG, "migrate(2, 3) Done");
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Version 3 to 4 makes sure the tables that the later migrations work on exist: both
            // action tables (cleared by 4 to 5) and HistoryItem (rebuilt by 5 to 6).
            JalbeNexLogger.addLog(TAG, String.format(Locale.ENGLISH, "migrate(3, 4) called database.getVersion()=%d", database.getVersion()));

            String SQL = "CREATE TABLE IF NOT EXISTS ActionToExecute (id INTEGER PRIMARY KEY AUTOINCREMENT, actionId INTEGER NOT NULL, " +
                    "actionInputsJson TEXT, isWaitingForNetwork INTEGER NOT NULL, numOfRetries INTEGER NOT NULL)";
            JalbeNexLogger.addLog(TAG, "migrate(3, 4) execSQL:" + SQL);
            database.execSQL(SQL);

            SQL = "CREATE TABLE IF NOT EXISTS ScheduledAction (id INTEGER PRIMARY KEY AUTOINCREMENT, actionId INTEGER NOT NULL, " +
                    "requestCode INTEGER NOT NULL, actionInputs TEXT, scheduledTime INTEGER NOT NULL)";
            JalbeNexLogger.addLog(TAG, "migrate(3, 4) execSQL:" + SQL);
            database.execSQL(SQL);

            SQL = "CREATE TABLE IF NOT EXISTS HistoryItem (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, title TEXT, description TEXT, " +
                    "fileId INTEGER NOT NULL, millis INTEGER NOT NULL)";
            JalbeNexLogger.addLog(TAG, "migrate(3, 4) execSQL:" + SQL);
            database.execSQL(SQL);

            JalbeNexLogger.addLog(TAG, "migrate(3, 4) Done");
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.ENGLISH, "migrate(4, 5) called database.getVersion()=%d", database.getVersion()));

            // Removes every queued action but keeps the table; SQLite matches table names without
            // regard to case, so this reaches ActionToExecute.
            String SQL = "DELETE FROM actiontoexecute";
            JalbeNexLogger.addLog(TAG, "migrate(4, 5) execSQL:" + SQL);
            database.execSQL(SQL);

            // Scheduled actions are cleared the same way, so no schedule survives the upgrade to
            // version 5.
            SQL = "DELETE FROM scheduledaction";
            JalbeNexLogger.addLog(TAG, "migrate(4, 5) execSQL:" + SQL);
            database.execSQL(SQL);

            JalbeNexLogger.addLog(TAG, "migrate(4, 5) Done");
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.ENGLISH, "migrate(5, 6) called database.getVersion()=%d", database.getVersion()));

            String SQL = "CREATE TABLE IF NOT EXISTS Compliance (key TEXT PRIMARY KEY NOT NULL, status INTEGER NOT NULL, type INTEGER NOT NULL, occurrenceTime INTEGER NOT NULL)";
            JalbeNexLogger.addLog(TAG, "migrate(5, 6) execSQL:" + SQL);
            database.execSQL(SQL);
            // The index name must match the one Room expects for the Compliance entity, because
            // Room checks indices by name after migrating.
            SQL = "CREATE UNIQUE INDEX IF NOT EXISTS `index_Issue_key` ON Compliance (`key`)";
            JalbeNexLogger.addLog(TAG, "migrate(5, 6) execSQL:" + SQL);
            database.execSQL(SQL);

            // HistoryItem becomes History without its title column. The table is copied rather than
            // altered, because SQLite before 3.35 has no DROP COLUMN.
            SQL = "CREATE TABLE IF NOT EXISTS History (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, description TEXT, " +
                    "fileId INTEGER NOT NULL, millis INTEGER NOT NULL)";
            JalbeNexLogger.addLog(TAG, "migrate(5, 6) execSQL:" + SQL);
            database.execSQL(SQL);
            // Copying id keeps existing ids, and AUTOINCREMENT continues after the largest copied
            // one, e.g. rows 1 to 3 become History rows 1 to 3 and the next insert gets 4 or
            // higher; title values are not carried over.
            SQL = "INSERT INTO History (id, key, description, fileId, millis) SELECT id, key, description, fileId, millis FROM HistoryItem";
            JalbeNexLogger.addLog(TAG, "migrate(5, 6) execSQL:" + SQL);
            database.execSQL(SQL);
            // HistoryItem is dropped only after the copy, since dropping it first would lose the
            // rows.
            SQL = "DROP TABLE HistoryItem";
            JalbeNexLogger.addLog(TAG, "migrate(5, 6) execSQL:" + SQL);
            database.execSQL(SQL);

            JalbeNexLogger.addLog(TAG, "migrate(5, 6) Done");
        }
    };

    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.ENGLISH, "migrate(6, 7) called database.getVersion()=%d", database.getVersion()));

            // The rows must be read before the DROP below removes the table they come from.
            copyConfigurations(database);
            
            String SQL = "DROP TABLE Configuration; ";
            JalbeNexLogger.addLog(TAG, "migrate(6, 7) execSQL:" + SQL);
            database.execSQL(SQL);
            
            JalbeNexLogger.addLog(TAG, "migrate(6, 7) Done");
        }

        // Reads the key from column 0 and the value from column 1 of select *, so it depends on
        // the Configuration table's column order.
        private void copyConfigurations(SupportSQLiteDatabase database) {
            // Only one "otp" row is renamed: for rows ("otp","a") and ("OTP","b"),
            // installation_token gets "a" and "OTP" keeps "b".
            boolean tokenRenamed = false;
            Cursor data = database.query("select * from configuration");
            if (data != null) {
                while (data.moveToNext()) {
                    String mKey = data.getString(0);
                    String mValue = data.getString(1);

                    // The first "otp" entry is stored under its new key name
                    if (!tokenRenamed && mKey.equalsIgnoreCase("otp")) {
                        tokenRenamed = true;
                        ConfigurationHelper.getInstance().addConfiguration("installation_token", mValue);
                    } else {
                        ConfigurationHelper.getInstance().addConfiguration(mKey, mValue);
                    }
                }
                // Closing releases the cursor; the table is dropped right after this method
                // returns.
                data.close();
            }
        }
    };

    /**
     * Synchronized so that two threads cannot build two instances, and a closed instance is
     * replaced by a new one; Room runs the registered migrations in sequence, e.g. a version 4
     * file runs 4 to 5, 5 to 6 and 6 to 7. This builder sets no fallback, so Room fails to open a
     * file whose version has no migration path.
     */
    public static synchronized DB getDB() {
        if (INSTANCE == null || !INSTANCE.isOpen()) {
            INSTANCE = Room.databaseBuilder(App.getInstance().getApplicationContext(), DB.class, DB_NAME)
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7)
                    .build();
        }

        return INSTANCE;
    }

    /**
     * Only drops the cached reference and does not close the database; the next getDB call builds
     * a new instance.
     */
    static void destroyInstance() {
        INSTANCE = null;
    }
}
