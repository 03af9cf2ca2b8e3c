/*
 * Callback for a query that delivers a list of AppsDBResponse.ScanResult on success, or an int
 * maliciousRecommendation on error.
 */
package com.jalbenex.android.actions.actions.scanning.Model;

import com.jalbenex.android.DataModel.JSON.AppsDBResponse;

import java.util.List;

public interface IQueryScoreForFilesResultHandler {
    void onSuccess(List<AppsDBResponse.ScanResult> scanResultsArray);
    void onError(int maliciousRecommendation);
}
