/*
 * Request that describes a file by its hash and size, both strings.
 */
package com.jalbenex.android.DataModel.JSON;

import com.jalbenex.android.DataModel.JSON.Base.Request;

public class FileUploadRequest extends Request {
    public file File;

    public class file
    {
        public String hash;
        public String size;
    }
}
