/*
 * Request that sends one hash string, which the constructor leaves null.
 */
package com.jalbenex.android.DataModel.JSON;

import com.jalbenex.android.DataModel.JSON.Base.Request;

public class UpdateDbRequest extends Request {
    public String hash;

    public UpdateDbRequest(){
    }
}
