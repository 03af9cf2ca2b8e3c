package com.jalbenex.android.DataModel.dataClasses.serverEvents;

/**
 * One event for the appliance. data holds OsData, AgentData or MalwareMetaData.
 */
public class Event {
    public int type;
    public int cause;
    public Object data;

    public Event() {
    }
}
