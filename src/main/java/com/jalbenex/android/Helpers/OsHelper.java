/*
 * Picks the OS handler class that matches the running API level, building a new instance on every
 * call.
 */
package com.jalbenex.android.Helpers;

import android.os.Build;

import com.jalbenex.android.handlers.Os.BaseOsHandler;
import com.jalbenex.android.handlers.Os.MarshmallowHandler;
import com.jalbenex.android.handlers.Os.NougatHandler;
import com.jalbenex.android.handlers.Os.OreoHandler;
import com.jalbenex.android.handlers.Os.PieHandler;
import com.jalbenex.android.handlers.Os.QHandler;

public class OsHelper {

    public BaseOsHandler getOsSpecificHandler() {
        BaseOsHandler baseOsHandler;

        // Each listed level, from 21 to 29, maps to its own handler; every level not listed,
        // including 30 and above, falls to the default and gets QHandler.
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.LOLLIPOP: //21
            case Build.VERSION_CODES.LOLLIPOP_MR1: //22
                baseOsHandler = new BaseOsHandler();
                break;
            case Build.VERSION_CODES.M: //23
                baseOsHandler = new MarshmallowHandler();
                break;
            case Build.VERSION_CODES.N: //24
            case Build.VERSION_CODES.N_MR1: //25
                baseOsHandler = new NougatHandler();
                break;
            case Build.VERSION_CODES.O: //26
            case Build.VERSION_CODES.O_MR1: //27
                baseOsHandler = new OreoHandler();
                break;
            case Build.VERSION_CODES.P: //28
                baseOsHandler = new PieHandler();
                break;
            case Build.VERSION_CODES.Q: //29
                baseOsHandler = new QHandler();
                break;
            default:
                //case >= 30
                baseOsHandler = new QHandler();
                break;
        }

        return baseOsHandler;
    }

}
