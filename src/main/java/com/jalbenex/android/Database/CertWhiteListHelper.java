package com.jalbenex.android.Database;

import com.jalbenex.android.Database.Base.DB;
import com.jalbenex.android.Database.dao.CertWhiteListDao;
import com.jalbenex.android.Database.entities.CertWhiteListItem;

import java.util.List;

/**
 * Process-wide single access point for certificate whitelist rows; it holds no state beyond the
 * instance.
 */
public class CertWhiteListHelper {
    private static final String TAG = "DB_LOG_CertWhiteListHelper";

    private static volatile CertWhiteListHelper instance = null;

    private CertWhiteListHelper() {}

    public static CertWhiteListHelper getInstance() {
        if (instance == null) {
            synchronized (CertWhiteListHelper.class) {
                if (instance == null) {
                    instance = new CertWhiteListHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Looked up on every call, so a reopened database is picked up.
     */
    private CertWhiteListDao getCertWhiteListDao() {
        return DB.getDB().certWhiteListDao();
    }

    public long insertCertWhiteList(CertWhiteListItem certWhiteList) {
        return getCertWhiteListDao().insertCertWhiteList(certWhiteList);
    }

    /**
     * Returns the given hashes that are stored; an empty list when none is.
     */
    public List<String> isHashExists(String[] hashList) {
        return getCertWhiteListDao().isHashExists(hashList);
    }

    public void deleteAllCertWhiteLists() {
        getCertWhiteListDao().deleteAllCertWhiteLists();
    }
}
