package com.jalbenex.android.DataModel.dataClasses.serverEvents;

import com.jalbenex.android.DataModel.JSON.Base.Request;

import java.util.ArrayList;

/**
 * The body that ActionSendEvents posts to device/event.
 */
public class ServerEvents extends Request {
    public ArrayList<Event> events = new ArrayList<>();
}
