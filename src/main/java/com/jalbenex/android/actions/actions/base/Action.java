/*
 * Base class for runnable actions. run() asks the validator registered for getActionID() whether
 * the action may execute, and calls the subclass's execute() only if it may. A subclass reports
 * back through notifyOnFinished or notifyOnError; both log the status and error code, then pass
 * the action to the app's results handler factory. Inputs are either set from outside or created
 * lazily from the concrete subclass's first generic type argument. Two actions are equal when they
 * share an action ID and their inputs print the same text, and onPostExecute deletes the stored
 * action through DbHelper once it has succeeded.
 */
package com.jalbenex.android.actions.actions.base;

import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.StringsHelper;
import com.jalbenex.android.actions.Exceptions.ActionError;
import com.jalbenex.android.actions.Factory.ActionsValidatorsFactory;
import com.jalbenex.android.actions.actionInputs.base.ActionInputs;
import com.jalbenex.android.actions.actionResults.base.ActionResults;
import com.jalbenex.android.application.App;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;

public abstract class Action<TActionInputs extends ActionInputs, TActionResults extends ActionResults> implements Runnable
{
    /**
     * Public and may be null until set; getActionInputs fills it on first read, while subclasses
     * that read it directly see whatever was last assigned.
     */
    public TActionInputs inputs;

    public Action()
    {

    }

    /**
     * On failed validation, marks the results failed with error code 5391 and returns false, so
     * run() skips execute(); on success the results are left untouched.
     */
    public boolean preExecute()
    {
        boolean isValidToExecute = ActionsValidatorsFactory.getValidator(getActionID()).isValidToExecute(this);
        if (!isValidToExecute)
        {
            getActionResults().setStatus("failed");
            getActionResults().setErrorCode(5391);
            return false;
        }

        return true;
    }

    @Override
    public void run()
    {
        // execute() runs on whichever thread calls run(); the log line records that thread's id
        // together with the full toString dump.
        if (preExecute())
        {
            JalbeNexLogger.addLog(getTag(), String.format(Locale.getDefault(), "execute() Action has started on thread:%d %s", Thread.currentThread().getId(), this.toString()));
            execute();
        }
    }

    /**
     * send the results of this action to its results handler.
     */
    public void notifyOnFinished()
    {
        JalbeNexLogger.addLog(getTag(), String.format("notifyOnFinished() called.%s", this.toString()));
        printAutomationLog();
        App.getInstance().mActionResultsHandlerFactory.sendToHandler(this);
    }

    /**
     * Unlike notifyOnFinished, this forces the status to failed and attaches err before handing
     * off, so handlers see a failure whatever execute() had set.
     */
    public void notifyOnError(ActionError err)
    {
        JalbeNexLogger.addLog(getTag(), String.format("notifyOnError() called. Error:%s %s", err.toString(), this.toString()));
        getActionResults().setStatus("failed");
        getActionResults().setActionError(err);
        printAutomationLog();
        App.getInstance().mActionResultsHandlerFactory.sendToHandler(this);
    }

    private void printAutomationLog()
    {
        // The line has the shape TAG - Finished #status#errorCode, e.g. a hash mismatch in
        // ActionDownloadFiles gives ActionDownloadFiles - Finished #failed#10.
        JalbeNexLogger.addAutomationLog(String.format(Locale.getDefault(), "%s - Finished #%s#%d", getTag(), getActionResults().getStatus(), getActionResults().getErrorCode()));
    }

    public abstract void execute();

    public abstract int getActionID();

    public abstract String getTag();

    public abstract TActionResults getActionResults();

    /**
     * Creates inputs on first use through the no-arg constructor of the type from
     * getInputDefaultType. Any exception there, including a failed cast inside
     * getInputDefaultType, falls back to an empty anonymous ActionInputs, so this never returns
     * null.
     */
    public TActionInputs getActionInputs()
    {
        if (inputs == null)
        {
            try
            {
                inputs = getInputDefaultType().newInstance();
            } catch (Exception e)
            {
                // Because of erasure, this anonymous empty ActionInputs is accepted as
                // TActionInputs without a runtime check.
                inputs = (TActionInputs) new ActionInputs()
                {
                };
            }
        }

        return inputs;
    }

    public void setActionInputs(TActionInputs actionInputs)
    {
        this.inputs = actionInputs;
    }

    /**
     * Reads the type argument from the direct generic superclass, e.g. ActionDownloadFiles yields
     * ActionDownloadFileInputs. If the subclass extends Action raw, or extends another subclass,
     * getGenericSuperclass returns a plain Class and the cast throws.
     */
    public Class< TActionInputs> getInputDefaultType()
    {
        Type t = getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) t;
        return (Class<TActionInputs>) pt.getActualTypeArguments()[0];
    }

    @Override
    public String toString()
    {
        // Goes through getActionInputs, so printing an action can create its default inputs as a
        // side effect.
        return String.format(Locale.getDefault(), "\n****ACTION:'%s'\nActionID:%d\nActionInputs:\n%s\nActionResults:\n%s\n",
                this.getTag(),
                this.getActionID(),
                StringsHelper.formatJsonToReadableString(this.getActionInputs().toString()),
                this.getActionResults().toString());
    }

    /**
     * Builds the same action ID and inputs text pair that equals compares, as one string.
     */
    public String uniqueId()
    {
        return String.format(Locale.getDefault(), "ActionID: %d, ActionInputs: %s",
                this.getActionID(),
                this.getActionInputs().toString());
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality rests on the inputs' toString output, so two inputs objects that print alike
        // make the actions equal.
        Action other = (Action) o;
        String otherStr = other.getActionInputs().toString();
        String thisStr = this.getActionInputs().toString();
        return other.getActionID() == this.getActionID() && thisStr.equals(otherStr);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same inputs text that equals compares, creating the default inputs as equals
        // does (it never returns null). The action ID is not mixed in.
        return getActionInputs().toString().hashCode();
    }

    /**
     * Returns true for every action that does not override it.
     */
    public boolean shouldBeSavedToDB()
    {
        return true;
    }

    /**
     * Only the exact status "success" deletes the stored action; any other status leaves it in the
     * database. The status must not be null here, because equals is called on it.
     */
    public void onPostExecute()
    {
        if (getActionResults().getStatus().equals("success"))
        {
            DbHelper.getInstance().deleteActionToExecute(this);
        }
    }
}
