/*
 * An empty subclass that inherits the non-serial, two-retry ActionInputs defaults.
 */
package com.jalbenex.android.actions.actionInputs;

import com.jalbenex.android.actions.actionInputs.base.ActionInputs;

@SuppressWarnings("unused")
public class ActionMitmDetectorInputs extends ActionInputs {
}
