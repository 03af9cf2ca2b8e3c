/*
 * Reports which files downloaded successfully and names error code 10 for corrupted files. The
 * setter keeps the caller's list itself rather than a copy, and the getter returns it as stored,
 * null until set.
 */
package com.jalbenex.android.actions.actionResults;

import com.jalbenex.android.actions.actionResults.base.ActionResults;
import com.jalbenex.android.actions.actions.downloadFiles.FileToDownload;

import java.util.ArrayList;

public class ActionDownloadFilesResults extends ActionResults {

    public static final int ERROR_CODE_CORRUPTED_FILES = 10;
    private ArrayList<FileToDownload> successfulDownloadedFiles;

    public ArrayList<FileToDownload> getSuccessfulDownloadedFiles() {
        return successfulDownloadedFiles;
    }

    public void setSuccessfulDownloadedFiles(ArrayList<FileToDownload> successDownloadedFiles) {
        this.successfulDownloadedFiles = successDownloadedFiles;
    }
}
