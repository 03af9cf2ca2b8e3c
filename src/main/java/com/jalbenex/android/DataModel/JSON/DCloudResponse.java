/*
 * Response whose data maps string keys to integer values.
 */
package com.jalbenex.android.DataModel.JSON;

import com.jalbenex.android.DataModel.JSON.Base.Response;

import java.util.Map;

public class DCloudResponse extends Response {
    public Map<String,Integer> data;
}
