/*
 * Carries the inputs of a permission result or activity result to the handlers'
 * handlePermissionCallback.
 */
package com.jalbenex.android.handlers.Os;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public class StorageCallbackParams {
    public FragmentActivity activity = null;
    int requestCode;
    public String[] permissions;
    int[] grantResults;
    /**
     * Not set by the constructor: resultCode stays 0, which equals Activity.RESULT_CANCELED, and
     * resultData stays null until code in this package assigns them.
     */
    int resultCode;
    Intent resultData;

    public StorageCallbackParams(FragmentActivity _activity, int _requestCode, String[] _permissions, int[] _grantResults) {
        activity = _activity;
        requestCode = _requestCode;
        permissions = _permissions;
        grantResults = _grantResults;
    }
}
