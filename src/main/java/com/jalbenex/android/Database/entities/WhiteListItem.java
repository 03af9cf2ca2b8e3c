package com.jalbenex.android.Database.entities;

/**
 * One allow-list entry, identified only by its hash string.
 */
public class WhiteListItem {
    public String hash;
}
