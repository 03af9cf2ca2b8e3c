/*
 * Request whose data payload maps strings to strings.
 */
package com.jalbenex.android.DataModel.JSON;

import com.jalbenex.android.DataModel.JSON.Base.Request;

import java.util.Map;

public class DCloudRequest extends Request{
    public Map<String, String> data;
}
