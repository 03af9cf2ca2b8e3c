package com.jalbenex.android.events;

public class EventRegistration {
    public boolean success;
    public String errorMessage;
    public int httpError;
}
