package com.jalbenex.android.DataModel.JSON.Base;

/**
 * Base of the JSON answers. Communicator reports any non-zero errorCode as an error.
 */
public class Response {
    public Integer errorCode;
    public String status;
}
