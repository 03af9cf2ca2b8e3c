/*
 * Wraps the history DAO behind a singleton so callers can read, insert, count and trim history
 * rows. Each synchronous method fetches the DAO from DB.getDB() on every call and runs on the
 * caller's thread. Each Async variant runs the matching synchronous method inside an IOExecutor
 * task and posts the result through that executor's handler to the given listener. The query stays
 * off the calling thread, and the listener runs where the handler delivers rather than inside the
 * IO task.
 */
package com.jalbenex.android.Database;

import androidx.lifecycle.LiveData;

import com.jalbenex.android.Database.Base.DB;
import com.jalbenex.android.Database.dao.HistoryDao;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Managers.io.IOCallListener;
import com.jalbenex.android.Managers.io.IOExecutor;

import java.util.List;

public class HistoryHelper {
    /**
     * Volatile so that the unlocked null check in getInstance never sees a partly built instance.
     */
    private static volatile HistoryHelper instance = null;
    private static final String TAG = "DB_LOG_" + HistoryHelper.class.getSimpleName();

    private HistoryHelper() {
    }

    /**
     * Double-checked locking: the inner check stops two threads that both saw null from creating
     * two instances.
     */
    public static HistoryHelper getInstance() {
        if (instance == null)
            synchronized (HistoryHelper.class) {
                if (instance == null) {
                    instance = new HistoryHelper();
                }
            }
        return instance;
    }

    /**
     * Looked up on each call instead of cached, so every query goes through whatever DB.getDB()
     * returns at that moment.
     */
    private HistoryDao getHistoryDao() {
        return DB.getDB().historyDao();
    }

    public int countHistoryItems() {
        return getHistoryDao().countHistoryItems();
    }


    /**
     * Passes the limit straight to the DAO and returns its count. deleteHistoryItemsAsync reports
     * this value to its listener as the number of events deleted.
     */
    public int deleteHistoryItems(int historySizeLimit) {
        return getHistoryDao().deleteHistoryItems(historySizeLimit);
    }

    public List<History> getHistoryItemByFileID(long fileId) {
        return getHistoryDao().getHistoryItemByFileID(fileId);
    }

    public List<History> getHistoryItemByKey(String key) {
        return getHistoryDao().getHistoryItemByKey(key);
    }


    public long insertHistory(History history) {
        return getHistoryDao().insertHistory(history);
    }


    public List<History> getHistoryItems() {
        return getHistoryDao().getHistoryItems();
    }

    /**
     * Returns LiveData rather than a list, so the rows reach observers later instead of being
     * available when the call returns.
     */
    public LiveData<List<History>> getAllHistoryItems() {
        return getHistoryDao().getAllHistoryItems();
    }

    public void countHistoryItemsAsync(IOCallListener<Integer> countHistoryItemsListener) {
        IOExecutor.getInstance().execute(() -> {
            // The count is read inside the IO task and captured in a local. Only that value
            // crosses to the handler.
            int numberOfHistoryItems = countHistoryItems();
            IOExecutor.getInstance().getHandler().post(() -> countHistoryItemsListener.onResult(numberOfHistoryItems));
        });
    }

    public void deleteHistoryItemsAsync(int historySizeLimit, IOCallListener<Integer> deleteHistoryItemsListener) {
        IOExecutor.getInstance().execute(() -> {
            int numberOfHistoryEventsDeleted = deleteHistoryItems(historySizeLimit);
            IOExecutor.getInstance().getHandler().post(() -> deleteHistoryItemsListener.onResult(numberOfHistoryEventsDeleted));
        });
    }

    public void getHistoryItemByFileIDAsync(long fileId, IOCallListener<List<History>> getHistoryItemByFileIDListener) {
        IOExecutor.getInstance().execute(() -> {
            List<History> historyItemByFileID = getHistoryItemByFileID(fileId);
            IOExecutor.getInstance().getHandler().post(() -> getHistoryItemByFileIDListener.onResult(historyItemByFileID));
        });
    }

    public void getHistoryItemByKeyAsync(String key, IOCallListener<List<History>> getHistoryItemByKeyListener) {
        IOExecutor.getInstance().execute(() -> {
            List<History> historyItemByKey = getHistoryItemByKey(key);
            IOExecutor.getInstance().getHandler().post(() -> getHistoryItemByKeyListener.onResult(historyItemByKey));
        });
    }

    public void insertHistoryAsync(History history, IOCallListener<Long> insertHistoryListener) {
        IOExecutor.getInstance().execute(() -> {
            // The listener gets the raw row ID from insertHistory, without the validateRowID check
            // that DbHelper.addHistoryItem applies.
            long insertedHistoryItemId = insertHistory(history);
            IOExecutor.getInstance().getHandler().post(() -> insertHistoryListener.onResult(insertedHistoryItemId));
        });
    }

    public void getHistoryItemsAsync(IOCallListener<List<History>> getHistoryItemsListener) {
        IOExecutor.getInstance().execute(() -> {
            List<History> historyItems = getHistoryItems();
            IOExecutor.getInstance().getHandler().post(() -> getHistoryItemsListener.onResult(historyItems));
        });
    }

    public void getAllHistoryItemsAsync(IOCallListener<LiveData<List<History>>> getAllHistoryItemsListener) {
        IOExecutor.getInstance().execute(() -> {
            // Only the LiveData object is created in the IO task and handed over. Its data reaches
            // whoever observes it afterwards.
            LiveData<List<History>> allHistoryItems = getAllHistoryItems();
            IOExecutor.getInstance().getHandler().post(() -> getAllHistoryItemsListener.onResult(allHistoryItems));
        });
    }
}
