/*
 * Request carrying a single token string, which stays null until it is set.
 */
package com.jalbenex.android.DataModel.JSON;

import com.jalbenex.android.DataModel.JSON.Base.Request;

public class SendTokenRequest extends Request {
    public String token;

    public SendTokenRequest(){}
}
