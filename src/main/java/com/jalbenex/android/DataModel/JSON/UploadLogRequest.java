/*
 * Log-upload request: the constructor creates the nested LogFile, and the two setters fill in its
 * hash and size strings.
 */
package com.jalbenex.android.DataModel.JSON;

import com.jalbenex.android.DataModel.JSON.Base.Request;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UploadLogRequest extends Request {
    public UploadLogRequest() {
        super();
        logFile = new LogFile();
    }


    /**
     * Writes into logFile, which the constructor has already created.
     */
    public void setSize(String size) {
        logFile.size = size;
    }

    public void setHash(String hash) {
        logFile.hash = hash;
    }

    /**
     * Serialized under the name "Log-File".
     **/

    @JsonProperty("Log-File")
    public LogFile logFile;

    public static class LogFile {
        public String hash;
        public String size;
    }
}
