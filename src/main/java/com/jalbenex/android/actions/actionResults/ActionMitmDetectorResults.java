/*
 * Collects failure strings in a public list that starts empty rather than null, so callers can add
 * to it directly.
 */
package com.jalbenex.android.actions.actionResults;

import com.jalbenex.android.actions.actionResults.base.ActionResults;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ActionMitmDetectorResults extends ActionResults {

    public List<String> failResults = new ArrayList<>();
}
