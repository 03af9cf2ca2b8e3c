/*
 * Declares the Room data-access contract for WhiteListItem rows identified by their hash:
 * insert-or-replace, delete one or more, clear all, look up one hash with LIKE, and list all.
 */
package com.jalbenex.android.Database.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jalbenex.android.Database.entities.WhiteListItem;

import java.util.List;

@androidx.room.Dao
public interface WhiteListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertWhiteList(WhiteListItem whiteListItem);

    @Delete
    int deleteWhiteList(WhiteListItem... whiteListItem);

    @Query("DELETE FROM whitelistitem")
    int deleteAllWhiteLists();

    @Query("SELECT hash FROM whitelistitem WHERE hash LIKE :hash")
    String isHashExists(String hash);

    @Query("SELECT * FROM whitelistitem")
    List<WhiteListItem> getWhiteLists();
}
