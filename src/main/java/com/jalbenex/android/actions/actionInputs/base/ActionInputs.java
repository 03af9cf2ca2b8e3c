package com.jalbenex.android.actions.actionInputs.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

public abstract class ActionInputs{

    private static final int MAX_NUMBER_OF_RETRIES = 2;
    /**
     * Transient, so Gson leaves it out of the JSON.
     */
    public final transient Gson mGson = new Gson();
    /**
     * Reads whole numbers back as whole, so stored inputs serialise again to the JSON they came from.
     */
    private static final Gson STORED_GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public boolean isSerialAction(){return false;}

    public int getMaxNumOfRetries() {return MAX_NUMBER_OF_RETRIES;}

    @Override
    public String toString(){
        return String.format("%s\nisSerial:%b", toJson(), isSerialAction());
    }


    public String toJson() {
        // Passing getClass() makes the JSON include subclass fields.
        return mGson.toJson(this, getClass());
    }

    /**
     * Reads inputs that toJson() wrote, as stored in the database or an alarm.
     */
    public static <T extends ActionInputs> T fromJson(String json, Class<T> type) {
        return STORED_GSON.fromJson(json, type);
    }
}
