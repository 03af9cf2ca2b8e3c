package com.jalbenex.android.events;

public class EventTimeChange {
}
