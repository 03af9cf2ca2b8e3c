/*
 * Wraps the white-list DAO in a lazily created singleton, so callers can insert an item, look up a
 * double hash, or clear every entry without touching the database class.
 */
package com.jalbenex.android.Database;

import com.jalbenex.android.Database.Base.DB;
import com.jalbenex.android.Database.dao.WhiteListDao;
import com.jalbenex.android.Database.entities.WhiteListItem;

public class WhiteListHelper {
    private static final String TAG = "DB_LOG_WhiteListHelper";

    private static volatile WhiteListHelper instance = null;

    private WhiteListHelper() {}

    /**
     * Double-checked locking on a volatile field builds at most one helper, and it takes the lock
     * only while the instance is still null.
     */
    public static WhiteListHelper getInstance() {
        if (instance == null) {
            synchronized (WhiteListHelper.class) {
                if (instance == null) {
                    instance = new WhiteListHelper();
                }
            }
        }

        return instance;
    }

    /**
     * The DAO is fetched on every call, so a database that getDB rebuilt is used without resetting
     * this helper.
     */
    private WhiteListDao getWhiteListDao() {
        return DB.getDB().whiteListDao();
    }

    public long insertWhiteList(WhiteListItem whiteList) {
        return getWhiteListDao().insertWhiteList(whiteList);
    }

    public String isHashExists(String doubleHash) {
        return getWhiteListDao().isHashExists(doubleHash);
    }

    public void deleteAllWhiteLists() {
        getWhiteListDao().deleteAllWhiteLists();
    }
}
