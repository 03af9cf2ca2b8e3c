/*
 * Holds an optional Throwable for a failed action and renders it as text, preferring the
 * throwable's localized message.
 */
package com.jalbenex.android.actions.Exceptions;

public class ActionError
{
    private Throwable mThrowable;


    // ######################################################
    // ###################### Methods #######################

    public Throwable getThrowable()
    {
        return mThrowable;
    }

    public void setThrowable(Throwable throwable) { mThrowable = throwable; }

    @Override
    public String toString()
    {
        // If either check fails it falls back to Object's class-name-and-hash form, so toString
        // never returns null.
        if ((mThrowable != null) && (mThrowable.getLocalizedMessage() != null))
        {
            return  mThrowable.getLocalizedMessage();
        }

        return  super.toString();
    }
}
