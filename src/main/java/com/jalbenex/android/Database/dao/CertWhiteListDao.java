package com.jalbenex.android.Database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jalbenex.android.Database.entities.CertWhiteListItem;

import java.util.List;

@Dao
public interface CertWhiteListDao {

    /**
     * Insert a new CertWhiteList to database.
     *
     * @param certWhiteList The CertWhiteList to insert to database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertCertWhiteList(CertWhiteListItem certWhiteList);

    /**
     * @param certWhiteLists The list of CertWhiteListItem to delete from database.
     */
    @Delete
    int deleteCertWhiteList(CertWhiteListItem... certWhiteLists);

    /**
     * Returns only the given hashes that are already stored. An empty list means none of them are
     * whitelisted.
     */
    @Query("SELECT hash FROM certwhitelistitem WHERE hash IN(:hashList)")
    List<String> isHashExists(String[] hashList);

    @Query("SELECT * FROM certwhitelistitem")
    List<CertWhiteListItem> getCertWhiteLists();

    /**
     * Clears the whole whitelist and returns the number of rows removed.
     */
    @Query("DELETE FROM certwhitelistitem")
    int deleteAllCertWhiteLists();

}
