package com.jalbenex.android.DataModel.JSON.Base;

import com.google.gson.Gson;

/**
 * Base of the JSON requests sent to the appliance, in the body or in a header.
 */
public class Request {

    public String jsonToString() {
        return new Gson().toJson(this);
    }
}
