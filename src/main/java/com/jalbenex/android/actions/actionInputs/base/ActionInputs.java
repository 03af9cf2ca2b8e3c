package com.jalbenex.android.actions.actionInputs.base;

import com.google.gson.Gson;

public abstract class ActionInputs{

    private static final int MAX_NUMBER_OF_RETRIES = 2;
    /**
     * Transient, so Gson leaves it out of the JSON.
     */
    public final transient Gson mGson = new Gson();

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
}
