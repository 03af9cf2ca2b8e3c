/*
 * Overrides only the retry limit, returning 2, the same value as the ActionInputs default.
 */
package com.jalbenex.android.actions.actionInputs;

import com.jalbenex.android.actions.actionInputs.base.ActionInputs;

@SuppressWarnings("unused")
public class ActionUploadFilesInputs extends ActionInputs {

    @Override
    public int getMaxNumOfRetries() {
        return 2;
    }
}
