/*
 * Holds an action to run later: its action id, a request code, its inputs as a string and the
 * scheduled time.
 */
package com.jalbenex.android.Database.entities;

public class ScheduledAction {

    /**
     * Boxed and not set by the constructor, so it starts as null.
     */
    public Long id;
    public int actionId;
    public int requestCode;
    /**
     * Kept exactly as given; nothing here parses or checks the inputs text.
     */
    public String actionInputs;
    public long scheduledTime;


    public ScheduledAction(int actionId, int requestCode, String actionInputs, long scheduledTime) {
        this.actionId = actionId;
        this.requestCode = requestCode;
        this.actionInputs = actionInputs;
        this.scheduledTime = scheduledTime;
    }

    @Override
    public String toString() {
        return "ScheduledAction{" +
                "id=" + id +
                ", actionId=" + actionId +
                ", requestCode=" + requestCode +
                ", actionInputs='" + actionInputs + '\'' +
                ", scheduledTime=" + scheduledTime +
                '}';
    }
}
