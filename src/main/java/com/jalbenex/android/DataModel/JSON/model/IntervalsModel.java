package com.jalbenex.android.DataModel.JSON.model;

import java.util.Map;

/**
 * The intervals file "P401": configuration names mapped to their values.
 */
public class IntervalsModel {
    public Map<String, String> configuration;
}
