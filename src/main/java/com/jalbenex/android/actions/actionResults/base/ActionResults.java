/*
 * Holds the outcome of an action: a status string that starts as failed, an optional error object
 * and an integer error code. Subclasses add their own fields, and toJson hands this object to
 * Gson, which serializes it by its runtime class, so subclass fields appear in the JSON too.
 */
package com.jalbenex.android.actions.actionResults.base;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.actions.Exceptions.ActionError;
import com.google.gson.Gson;

public abstract class ActionResults {
	public static final String ACTION_SUCCEEDED = "success";
	public static final String ACTION_FAILED = "failed";
	/**
	 * Defaults to failed, so an action that never calls setStatus reports failure.
	 */
	private String mStatus = ACTION_FAILED;
	private ActionError mActionError;
	public static final int NETWORK_ERROR = 2136;
    public static final int VALIDATOR_ERROR = 5391;

	/**
	 * Marked transient so Gson skips its own instance when toJson serializes this object.
	 */
	private final transient Gson mGson = new Gson();
	private int mErrorCode = 0;

	public ActionResults() {
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}

	public ActionError getActionError() {
		return mActionError;
	}

	/**
	 * Recording an error also forces the status back to failed, even if success was set earlier.
	 */
	public void setActionError(ActionError actionError) {
		mActionError = actionError;
		mStatus = ACTION_FAILED;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int errorCode) {
		this.mErrorCode = errorCode;
	}

	@Override
	public String toString() {

		String result;
		// If serialization throws, the exception is logged and a short status-only string is
		// returned instead.
		try {
			result = toJson();
		} catch (Exception e) {
			JalbeNexLogger.addException(e);
			result = String.format("Status:%s", getStatus());
		}

		return result;
	}

	public String toJson() {

		return mGson.toJson(this);
	}
}
