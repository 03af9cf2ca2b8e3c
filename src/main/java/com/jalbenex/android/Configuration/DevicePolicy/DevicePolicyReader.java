/*
 * Loads the device policy from a local file and turns its JSON into a PolicyModel with Gson.
 */
package com.jalbenex.android.Configuration.DevicePolicy;

import com.jalbenex.android.DataModel.JSON.model.PolicyModel;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.application.App;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;

public class DevicePolicyReader {
    private static final String TAG = "DevicePolicyReader";

    public DevicePolicyReader(){
    }

    /**
     * Returns null when the file does not exist or when reading or parsing throws, since every
     * exception is logged and swallowed, so callers must check for null.
     */
    public PolicyModel getPolicyModelFromFile(){
        PolicyModel model = null;
        try {
            String filePath = App.getInstance().getFilePathByName("P001");
            File policyFile = new File(filePath);
            if(policyFile.exists()) {
                // Reads with the platform default charset, so the file must be in that encoding.
                String policy = FileUtils.readFileToString(policyFile, Charset.defaultCharset());
                JalbeNexLogger.addLog(TAG, String.format("New policy: %s", policy));
                Gson gson = new Gson();
                model = gson.fromJson(policy, PolicyModel.class);
            }
        }
        catch(Exception ex){
            JalbeNexLogger.addException(ex);
        }
        return model;
    }

}
