/*
 * Upload-log reply that adds nothing to the base Response.
 */
package com.jalbenex.android.DataModel.JSON;

import com.jalbenex.android.DataModel.JSON.Base.Response;

public class UploadLogResponse extends Response {

}
