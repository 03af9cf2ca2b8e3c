/*
 * Holds device identifiers and enrollment values in public fields; Gson maps two of them to and
 * from snake_case JSON keys.
 */
package com.jalbenex.android.Helpers.Models;

import com.google.gson.annotations.SerializedName;

public class DevInfo {

    public String imei;

    public String phone;

    public String serial;

    public String ip;

    @SerializedName("installation_token")
    public String installationToken;
    
    @SerializedName("management_server_address")
    public String serverAddress;

}
