package com.jalbenex.android.Helpers;

import android.content.res.Resources;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.jalbenex.android.application.App;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class StringsHelper {

    private static final String TAG = "StringsHelper";

    /**
     * Reads a string resource and formats it with the given arguments. An Integer argument is
     * taken as a string resource id and replaced by that string.
     */
    public static String getStringFromResources(int resId, Object... args) {
        Resources resources = App.getInstance().getResources();
        if (args == null || args.length == 0) {
            return resources.getString(resId);
        }
        Object[] formatArgs = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            formatArgs[i] = args[i] instanceof Integer ? resources.getString((Integer) args[i]) : args[i];
        }
        return resources.getString(resId, formatArgs);
    }

    /**
     * Pretty-prints a JSON text. A text that is not JSON is returned as it is.
     */
    public static String formatJsonToReadableString(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * The date and time in the device's locale, e.g. "Jan 5, 2024 3:04 PM".
     */
    public static String formatDate(long millis) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(new Date(millis));
    }
}
