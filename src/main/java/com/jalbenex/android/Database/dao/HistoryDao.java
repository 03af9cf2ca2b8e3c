package com.jalbenex.android.Database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jalbenex.android.Database.entities.History;

import java.util.List;

/**
 * DAO for {@link com.jalbenex.android.Database.entities.History}
 */
@Dao
public interface HistoryDao {

    @Query("SELECT COUNT(*) FROM History")
    int countHistoryItems();

    /**
     * Keeps the historySizeLimit newest items (by millis) and deletes the rest. Returns the number
     * of rows deleted.
     */
    @Query("DELETE FROM History WHERE id NOT IN (SELECT id FROM History ORDER BY millis DESC LIMIT :historySizeLimit)")
    int deleteHistoryItems(int historySizeLimit);

    @Query("SELECT * FROM History WHERE fileId = :fileId")
    List<History> getHistoryItemByFileID(long fileId);

    @Query("SELECT * FROM History WHERE key = :key")
    List<History> getHistoryItemByKey(String key);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertHistory(History history);

    /**
     * Newest first.
     */
    @Query("SELECT * FROM History ORDER BY millis DESC")
    List<History> getHistoryItems();

    /**
     * Same rows as getHistoryItems; Room re-runs the query whenever the History table changes.
     */
    @Query("SELECT * FROM History ORDER BY millis DESC")
    LiveData<List<History>> getAllHistoryItems();
}
