package com.jalbenex.android.ui.viewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.jalbenex.android.Database.HistoryHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Managers.io.IOCallListener;

import java.util.List;

public class HistoryViewModel extends ViewModel {

    private LiveData<List<History>> historyItemsLiveData;

    /**
     * Provides the history items as live data, loading them only on the first call
     *
     * @param getAllHistoryItemsListener - The callback for when the work is done
     */
    public void getHistoryItemsLiveData(IOCallListener<LiveData<List<History>>> getAllHistoryItemsListener) {
        // The LiveData is stored after the first non-null result, and later calls then answer at
        // once. A null result is not stored and the listener is never called. Calls made before
        // the first load finishes each start their own load.
        if (historyItemsLiveData == null)
            HistoryHelper.getInstance().getAllHistoryItemsAsync(historyItems -> {
                if (historyItems != null) {
                    historyItemsLiveData = historyItems;
                    getAllHistoryItemsListener.onResult(historyItems);
                }
            });
        else
            getAllHistoryItemsListener.onResult(historyItemsLiveData);

    }

    /**
     * Nothing is stored here; each call runs a new async query.
     */
    public void getHistoryItems(IOCallListener<List<History>> getHistoryItemsListener) {
        HistoryHelper.getInstance().getHistoryItemsAsync(getHistoryItemsListener);
    }


}
