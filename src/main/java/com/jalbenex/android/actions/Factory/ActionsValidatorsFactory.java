/*
 * Chooses a validator for an action ID, falling back to the base Validator when the ID has no
 * dedicated class or its class cannot be instantiated. IDs come from ActionsFactory.Actions, so
 * the same integer picks an action there and its checks here.
 */
package com.jalbenex.android.actions.Factory;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.actions.Validators.ActionArpAnalyzerValidator;
import com.jalbenex.android.actions.Validators.ActionInitValidator;
import com.jalbenex.android.actions.Validators.ActionMitmDetectorValidator;
import com.jalbenex.android.actions.Validators.ActionRegistrationValidator;
import com.jalbenex.android.actions.Validators.ActionScanFilesValidator;
import com.jalbenex.android.actions.Validators.ActionSendTokenValidator;
import com.jalbenex.android.actions.Validators.Base.Validator;

import java.util.HashMap;

public class ActionsValidatorsFactory
{
    /**
     * Only six action IDs have their own validator, and every other ID is served by the base
     * class.
     */
    static HashMap<Integer, Class<?>> ACTIONS_VALIDATORS;

    static
    {
        ACTIONS_VALIDATORS = new HashMap<>();
        ACTIONS_VALIDATORS.put(ActionsFactory.Actions.ACTION_INIT, ActionInitValidator.class);
        ACTIONS_VALIDATORS.put(ActionsFactory.Actions.ACTION_SCAN_FILES, ActionScanFilesValidator.class);
        ACTIONS_VALIDATORS.put(ActionsFactory.Actions.ACTION_REGISTRATION, ActionRegistrationValidator.class);
        ACTIONS_VALIDATORS.put(ActionsFactory.Actions.ACTION_MITM_DETECTOR, ActionMitmDetectorValidator.class);
        ACTIONS_VALIDATORS.put(ActionsFactory.Actions.ACTION_ARP_ANALYZER, ActionArpAnalyzerValidator.class);
        ACTIONS_VALIDATORS.put(ActionsFactory.Actions.ACTION_SEND_TOKEN, ActionSendTokenValidator.class);
    }

    /**
     * Creates a new validator on each call. Reflection failures are logged rather than thrown, so
     * callers always get a usable validator. Example: ID 20 is not in the map and returns a plain
     * Validator.
     */
    public static Validator getValidator(Integer actionID)
    {
        try
        {
            if (ACTIONS_VALIDATORS.containsKey(actionID))
            {
                return (Validator)ACTIONS_VALIDATORS.get(actionID).newInstance();
            }
        }
        catch (Exception e)
        {
            JalbeNexLogger.addException(e);
        }

        return new Validator();
    }
}
