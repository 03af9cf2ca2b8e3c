package com.jalbenex.android.Database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.jalbenex.android.Database.entities.ScheduledAction;

import java.util.List;

/**
 * DAO for {@link com.jalbenex.android.Database.entities.ScheduledAction}
 */
@Dao
public interface ScheduledActionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertScheduledAction(ScheduledAction scheduledAction);

    @Delete
    int deleteScheduledAction(ScheduledAction... scheduledActions);

    @Update
    void updateScheduledAction(ScheduledAction... scheduledActions);

    /**
     * actionInputs is matched with LIKE, so % and _ act as wildcards.
     */
    @Query("DELETE FROM scheduledaction WHERE actionId = :actionID AND actionInputs LIKE :actionInputs")
    int deleteAllScheduledActionsByIdAndInputs(int actionID, String actionInputs);

    @Query("DELETE FROM scheduledaction")
    int deleteAllScheduledActions();

    @Query("SELECT * FROM scheduledaction")
    List<ScheduledAction> getScheduledActions();

    @Query("SELECT * FROM scheduledaction WHERE actionId = :actionID AND actionInputs LIKE :actionInputs")
    List<ScheduledAction> getAllScheduledActionsByIdAndInputs(int actionID, String actionInputs);
}
