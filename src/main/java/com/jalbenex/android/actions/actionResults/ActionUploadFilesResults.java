/*
 * Holds a public exception and an integer error code, null and zero until set.
 */
package com.jalbenex.android.actions.actionResults;

import com.jalbenex.android.actions.actionResults.base.ActionResults;

public class ActionUploadFilesResults extends ActionResults {

    public Exception exception;
    public int errorCode;
}
