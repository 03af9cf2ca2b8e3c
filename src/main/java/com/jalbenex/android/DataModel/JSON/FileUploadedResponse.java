/*
 * Upload reply with no new fields, only two named status codes.
 */
package com.jalbenex.android.DataModel.JSON;

import com.jalbenex.android.DataModel.JSON.Base.Response;

public class FileUploadedResponse extends Response {
    public final static int TRY_LATER = 7;
    public final static int ALREADY_EXISTS = 15;

}
