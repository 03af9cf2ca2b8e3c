/*
 * Record of an action to run: its action id, its inputs as JSON text, an int network-wait flag and
 * a retry count.
 */
package com.jalbenex.android.Database.entities;

import com.jalbenex.android.actions.actions.base.Action;
import com.google.gson.Gson;

public class ActionToExecute {

    public Long id;
    public int actionId;
    public String actionInputsJson;
    public int isWaitingForNetwork;
    public int numOfRetries;

    public ActionToExecute() {

    }

    /**
     * Takes the action's id and stores its inputs already serialized with toJson.
     */
    public ActionToExecute(Action action, int isWaitingForNetwork, int numOfRetries) {
        this.actionId = action.getActionID();
        this.actionInputsJson = action.getActionInputs().toJson();
        this.isWaitingForNetwork = isWaitingForNetwork;
        this.numOfRetries = numOfRetries;
    }

    @Override
    public String toString() {
        // Removes every backslash from the Gson output so the nested inputs JSON prints unescaped.
        return new Gson().toJson(this).replaceAll("\\\\", "");
    }
}
