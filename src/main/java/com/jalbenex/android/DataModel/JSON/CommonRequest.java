/*
 * Reusable License and Device request parts whose ids are loaded from stored configuration when
 * each object is built.
 */
package com.jalbenex.android.DataModel.JSON;

import com.jalbenex.android.DataModel.JSON.Base.Request;
import com.jalbenex.android.Database.ConfigurationHelper;

public class CommonRequest extends Request {

    public static class License extends Request {
        String id;
        String type;

        public License() {
            init();
        }

        /**
         * Reloads the license id from configuration and sets type to empty. It returns this, so an
         * existing object can be refreshed in a chained call.
         */
        public License init() {
            id = ConfigurationHelper.getInstance().getConfiguration("AeD");
            type = "";
            return this;
        }
    }

    public static class Device extends Request {
        String id;

        public Device() {
            init();
        }

        /**
         * Reloads the device registration id and returns this for chaining.
         */
        public Device init() {
            id = ConfigurationHelper.getInstance().getConfiguration("device_registration_id");
            return this;
        }
    }
}
