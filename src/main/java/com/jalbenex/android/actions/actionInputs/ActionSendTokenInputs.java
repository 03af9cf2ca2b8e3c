/*
 * Adds nothing to ActionInputs; non-serial, two retries by inheritance.
 */
package com.jalbenex.android.actions.actionInputs;

import com.jalbenex.android.actions.actionInputs.base.ActionInputs;

@SuppressWarnings("unused")
public class ActionSendTokenInputs extends ActionInputs {
}
