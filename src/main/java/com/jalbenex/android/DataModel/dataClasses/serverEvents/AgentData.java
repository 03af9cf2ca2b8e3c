package com.jalbenex.android.DataModel.dataClasses.serverEvents;

import com.jalbenex.android.BuildConfig;

public class AgentData {
    public String agentVersion;

    public AgentData build() {
        agentVersion = BuildConfig.VERSION_NAME;
        return this;
    }
}
