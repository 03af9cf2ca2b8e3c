package com.jalbenex.android.events;

import java.util.Locale;

public class EventUpdateProgress {
    public static final String UPDATE = "UPDATE";
    public static final String DOWNLOAD_FILES = "DOWNLOAD_FILES";

    public String type;
    public boolean isFinished;
    public boolean isFailed;
    public boolean isUpdateAvailable;
    public int failureCause;

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "type: %s, isFinished: %b, isFailed: %b, isUpdateAvailable: %b, failureCause: %d",
                type, isFinished, isFailed, isUpdateAvailable, failureCause);
    }
}
