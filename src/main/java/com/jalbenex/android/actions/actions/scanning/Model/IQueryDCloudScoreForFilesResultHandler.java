/*
 * Callback that reports success with no data, or an error with an int maliciousRecommendation.
 */
package com.jalbenex.android.actions.actions.scanning.Model;

public interface IQueryDCloudScoreForFilesResultHandler {
    void onSuccess();
    void onError(int maliciousRecommendation);
}
