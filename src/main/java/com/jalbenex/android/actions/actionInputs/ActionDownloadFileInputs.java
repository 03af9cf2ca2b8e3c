/*
 * Holds the files a download works on: a working list, which callers can change through its
 * getter, and an initial list that keeps every file ever set, plus a plain total size. Both lists
 * are CopyOnWriteArrayList, so iterating one while another thread changes it does not throw.
 */
package com.jalbenex.android.actions.actionInputs;

import com.jalbenex.android.actions.actionInputs.base.ActionInputs;
import com.jalbenex.android.actions.actions.downloadFiles.FileToDownload;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionDownloadFileInputs extends ActionInputs {

    private CopyOnWriteArrayList<FileToDownload> mFilesToDownload = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<FileToDownload> mInitialFilesToDownload = new CopyOnWriteArrayList<>();
    private long totalSizeOfDownload;

    public long getTotalSizeOfDownload() {
        return totalSizeOfDownload;
    }

    public void setTotalSizeOfDownload(long totalSizeOfDownload) {
        this.totalSizeOfDownload = totalSizeOfDownload;
    }

    public CopyOnWriteArrayList<FileToDownload> getFilesToDownload() {
        return mFilesToDownload;
    }

    public CopyOnWriteArrayList<FileToDownload> getInitialFilesToDownload() {
        return mInitialFilesToDownload;
    }

    public void setFilesToDownload(ArrayList<FileToDownload> filesToDownload) {
        // The working list is swapped for a fresh copy, but the initial list only grows: calling
        // this with [a] and then [b] leaves working [b] and initial [a, b].
        mFilesToDownload = new CopyOnWriteArrayList<>();
        mFilesToDownload.addAll(filesToDownload);
        mInitialFilesToDownload.addAll(filesToDownload);
    }
}
