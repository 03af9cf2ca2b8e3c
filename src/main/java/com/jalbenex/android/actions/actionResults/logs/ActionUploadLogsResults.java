/*
 * Collects File objects in one list for an upload-logs action; the getter returns that same list,
 * not a copy, so every caller shares it.
 */
package com.jalbenex.android.actions.actionResults.logs;

import com.jalbenex.android.actions.actionResults.base.ActionResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActionUploadLogsResults extends ActionResults{
	private final List<File> mFilesToDelete = new ArrayList<>();

	public ActionUploadLogsResults() {
	}

	public List<File> getFilesToDelete() {

		return mFilesToDelete;
	}

	public void AddFilesToDelete(File filesToDelete) {

		mFilesToDelete.add(filesToDelete);
	}
}
