/*
 * Callback interface for a download run: success with a FileToDownload, failure with message and
 * code, and file-count progress.
 */
package com.jalbenex.android.Helpers.Network;

import com.jalbenex.android.actions.actions.downloadFiles.FileToDownload;

public interface DownloadProgressListener {
    void onDownloadSuccess(FileToDownload fileToDownload);

    void onDownloadFail(String errorMsg, int errorCode);

    void onProgress(int totalFiles, int filesDownloaded);
}
