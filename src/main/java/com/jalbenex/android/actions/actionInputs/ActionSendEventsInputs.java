/*
 * Collects events in a list that starts null: setEvents replaces it with a copy of the given list,
 * while setEvent appends one, creating the list first if needed.
 */
package com.jalbenex.android.actions.actionInputs;

import com.jalbenex.android.DataModel.dataClasses.serverEvents.Event;
import com.jalbenex.android.actions.actionInputs.base.ActionInputs;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("unused")
public class ActionSendEventsInputs extends ActionInputs {

    private CopyOnWriteArrayList<Event> events;

    public void setEvents(ArrayList<Event> events) {
        this.events = new CopyOnWriteArrayList<>();
        this.events.addAll(events);
    }

    public void setEvent(Event event){
        if(events == null){
            events = new CopyOnWriteArrayList<>();
        }
        events.add(event);
    }

    public ArrayList<Event> getEvents(){
        // Returns a fresh copy, so callers cannot change the stored list; null means no event was
        // ever set.
        return events == null ? null : new ArrayList<>(events);
    }
}
