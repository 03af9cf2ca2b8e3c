/*
 * Response whose values list holds scan results, each pairing a hash with a status and a nullable
 * score.
 */
package com.jalbenex.android.DataModel.JSON;

import com.jalbenex.android.DataModel.JSON.Base.Response;

import java.util.List;

public class AppsDBResponse extends  Response {
    public List<ScanResult> values;

    public static class ScanResult{
        public String hash;
        public String status;
        public Float score;

        public ScanResult(){}
    }
}
