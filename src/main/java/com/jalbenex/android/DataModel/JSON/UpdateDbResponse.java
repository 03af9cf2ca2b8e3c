/*
 * Response describing the base configuration: a hash and a map from entry keys to ConfigFile
 * records, each with its own hash, location and size. The getters look up fixed keys, so callers
 * do not need to know the key strings.
 */
package com.jalbenex.android.DataModel.JSON;

import com.jalbenex.android.DataModel.JSON.Base.Response;

import java.util.HashMap;

public class UpdateDbResponse extends Response {

    public Configuration baseConfiguration;
    public final String TAG = "UpdateDbResponse";

    public static class Configuration {
        public String hash;
        public HashMap<String, ConfigFile> configurationMap;
        private final String CONFIG_POLICY_ENTRY = "P_001";
        private final String CONFIG_WHITE_LIST_ENTRY = "P_012";
        private final String CONFIG_BRAIN_ENTRY = "B_099";
        private final String CONFIG_CERT_WHITE_LIST_ENTRY = "cert_white_list";
        private final String CONFIG_INTERVALS_ENTRY = "P_401";

        public Configuration(){
        }

        /**
         * Each getter returns null when its key is missing, and throws NullPointerException if
         * configurationMap itself is null.
         */
        public ConfigFile getPolicy(){
            return configurationMap.get(CONFIG_POLICY_ENTRY);
        }

        public ConfigFile getWhitelist(){
            return configurationMap.get(CONFIG_WHITE_LIST_ENTRY);
        }

        public ConfigFile getBrain() {
            return configurationMap.get(CONFIG_BRAIN_ENTRY);
        }

        public ConfigFile getCertWhiteList(){
            return configurationMap.get(CONFIG_CERT_WHITE_LIST_ENTRY);
        }

        public ConfigFile getIntervals(){
            return configurationMap.get(CONFIG_INTERVALS_ENTRY);
        }

        /**
         * Non-static inner class, so each ConfigFile is bound to an enclosing Configuration
         * instance.
         */
        public class ConfigFile {
            public String hash;
            public String fileLocation;
            public int fileSize;
        }
    }
}
