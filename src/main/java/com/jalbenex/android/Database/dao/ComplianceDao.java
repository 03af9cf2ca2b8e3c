package com.jalbenex.android.Database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.jalbenex.android.Database.entities.Compliance;
import com.jalbenex.android.Database.entities.Compliance.ComplianceType;

import java.util.List;

@Dao
public interface ComplianceDao {

    /**
     * @return All compliances in the database.
     */
    @Query("SELECT * FROM Compliance")
    List<Compliance> getAllCompliances();

    /**
     * @return All compliances sorted by type.
     */
    @Query("SELECT * FROM Compliance ORDER BY type")
    List<Compliance> getIssuesSortedByType();

    /**
     * Room re-runs LiveData queries and emits again whenever the Compliance table changes.
     */
    @Query("SELECT * FROM Compliance WHERE status = :isCompliant AND type = :type")
    LiveData<List<Compliance>> getIssuesByCompliantByType(boolean isCompliant, int type);

    @Query("SELECT * FROM Compliance WHERE type = :type")
    LiveData<List<Compliance>> getComplianceByType(int type);

    /**
     * Counts non-compliant rows of every type, unlike getNumberOfNetworkIssues.
     */
    @Query("SELECT COUNT(*) FROM Compliance WHERE status = 0")
    int getNumberOfComplianceIssues();

    @Query("SELECT * FROM Compliance WHERE status = 0")
    LiveData<List<Compliance>> getIssues();

    /**
     * Get non-compliance issue by ID.
     *
     * @param id the id of the compliance issue.
     * @return the Compliance issue.
     */
    @Query("SELECT * FROM Compliance WHERE key = :id LIMIT 1")
    Compliance getComplianceByKey(String id);

    /**
     * A missing id reads as false, the same as a non-compliant record.
     */
    @Query("SELECT status FROM Compliance WHERE key = :id LIMIT 1")
    boolean getCompliantByKey(String id);
    /**
     * Insert a new compliance issue to the database.
     *
     * @param compliance the compliance issue to insert to database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertCompliance(Compliance compliance);

    /**
     * The row is matched by its primary key, and the return value is the number of rows removed.
     */
    @Delete
    int deleteCompliance(Compliance compliance);

    /**
     * Updates the compliance record in the database.
     *
     * @return The number of updated rows
     */
    @Update
    int updateCompliance(Compliance compliance);

    /**
     * The type constant is joined into the annotation text, so it must stay a compile-time
     * constant.
     */
    @Query("DELETE FROM Compliance WHERE type = " + ComplianceType.NETWORK)
    int deleteAllNetworkRecords();

    @Query("DELETE FROM Compliance WHERE type = " + ComplianceType.COMPLIANCE)
    int deleteAllComplianceRecords();

    @Query("SELECT count(*) from Compliance WHERE type = " + ComplianceType.NETWORK + " AND status = 0")
    int getNumberOfNetworkIssues();

    /**
     * Emits the subject of the non-compliant network record with the greatest id, or null when
     * there is none.
     */
    @Query("SELECT key from Compliance WHERE type = " + ComplianceType.NETWORK + " AND status = 0 ORDER by rowid DESC LIMIT 1")
    LiveData<String> getNetworkAttacks();
}
