package com.jalbenex.android.Database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.jalbenex.android.Database.entities.ActionToExecute;

import java.util.List;

/**
 * DAO for {@link com.jalbenex.android.Database.entities.ActionToExecute}
 */
@Dao
public interface ActionToExecuteDao {

    /**
     * Get all actions which needs to be executed.
     */
    @Query("SELECT * FROM actiontoexecute")
    List<ActionToExecute> getActionsToExecute();

    /**
     * Get all actions to execute with the given action id and inputs.
     */
    @Query("SELECT * FROM actiontoexecute WHERE actionId = :actionID AND actionInputsJson == :actionInputs")
    List<ActionToExecute> getActionsToExecuteByIdAndInputs(int actionID, String actionInputs);

    /**
     * Insert a new action to be executed.
     *
     * @param actionToExecute action to be executed.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertActionToExecute(ActionToExecute actionToExecute);

    /**
     * @param actionsToExecute the actions to delete from database.
     */
    @Delete
    int deleteActionToExecute(ActionToExecute... actionsToExecute);

    /**
     * Updates the objects in the database.
     */
    @Update
    void updateActionToExecute(ActionToExecute... actionsToExecute);

    /**
     * Removes every queued row with this action id, whatever its inputs, and returns how many rows
     * went.
     */
    @Query("DELETE FROM actiontoexecute WHERE actionId = :actionID")
    int deleteActionToExecuteByActionID(int actionID);

    /**
     * Empties the whole queue and returns the number of rows removed.
     */
    @Query("DELETE FROM actiontoexecute")
    int deleteAllActionsToExecute();

    /**
     * One action id can have several rows that differ only in their inputs, so this returns a
     * list.
     */
    @Query("SELECT * FROM actiontoexecute WHERE actionId = :actionID")
    List<ActionToExecute> getActionToExecuteByActionID(int actionID);

}
