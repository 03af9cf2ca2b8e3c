/*
 * Collects an update check's outcome: an availability flag, a total download size, and a list of
 * files that starts empty and grows only through addFileToDownload. The getter hands out the live
 * list, so changes made by callers show here too.
 */
package com.jalbenex.android.actions.actionResults;

import com.jalbenex.android.actions.actionResults.base.ActionResults;
import com.jalbenex.android.actions.actions.downloadFiles.FileToDownload;

import java.util.ArrayList;

public class ActionUpdateResults extends ActionResults {

    private final ArrayList<FileToDownload> mFilesToDownload = new ArrayList<>();
    private boolean mIsUpdateAvailable;
    private long totalSizeOfDownload;

    public long getTotalSizeOfDownload() {
        return totalSizeOfDownload;
    }

    public void setTotalSizeOfDownload(long totalSizeOfDownload) {
        this.totalSizeOfDownload = totalSizeOfDownload;
    }

    public boolean isUpdateAvailable() {
        return mIsUpdateAvailable;
    }

    public void setIsUpdateAvailable(boolean isUpdateAvailable) {
        mIsUpdateAvailable = isUpdateAvailable;
    }

    public ArrayList<FileToDownload> getFilesToDownload() {
        return mFilesToDownload;
    }

    public void addFileToDownload(FileToDownload fileTodownload){
        mFilesToDownload.add(fileTodownload);
    }

    /**
     * Only constructs a FileToDownload; it joins the list only when passed to addFileToDownload.
     */
    public FileToDownload getNewFileToDownload(){
        return new FileToDownload();
    }
}
