/*
 * Registration reply: clientIdentifier and applianceLicenseId carry the server's answer, and the
 * constants name numeric error codes that callers can compare against.
 */
package com.jalbenex.android.DataModel.JSON;

import com.jalbenex.android.DataModel.JSON.Base.Response;

public class ClientRegisterResponse extends Response {

    /* ERROR CODES */
    public final static int PARSING_ERROR = 5;
    public final static int DEVICE_ALREADY_REGISTERED = 9;
    public final static int ONE_TIME_PASSWORD_NOT_FOUND = 11;
    public final static int GENERAL_REGISTRATION_ERROR = 10;
    public final static int GENERAL_ERROR = 4;

    public String clientIdentifier;
    public String applianceLicenseId;
}
