/*
 * Provides helpers that run a computation in an IDE write action from any thread, turn blank
 * strings into null, and join an exception's message with that of its root cause.
 */
package com.elnovio.configcenter.osgi.module;

import com.google.common.base.Throwables;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ui.UIUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Util {
    /**
     * Runs the computation on the UI thread, waiting if called from elsewhere, inside a write
     * action. The single-element array carries either the result or the caught exception out of
     * the Runnable, and the exception is rethrown in the caller's thread.
     */
    public static <R,E extends Exception> R runWriteAction(final ThrowableComputable<R,E> computation) throws E {
        final Object[] result = new Object[1];
        UIUtil.invokeAndWaitIfNeeded(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = ApplicationManager.getApplication().runWriteAction(computation);
                }
                catch (Exception e) {
                    result[0] = e;
                }
            }
        });
        if (result[0] instanceof Exception)
            throw (E)result[0];
        else
            return (R)result[0];
    }

    /**
     * Return null, if string is blank or null.
     * @param s string to nullify
     * @return nullified string
     */
    @Nullable
    public static final String nullify(@Nullable String s) {
        if (s == null) return null;
        // For example, "  " gives null and " a " gives "a".
        String r = s.trim();
        return r.isEmpty() ? null : r;
    }

    public static final String getMessageWithRootCause(@NotNull Exception e) {
        Throwable rootCause = Throwables.getRootCause(e);
        // For example, an IOException "load failed" wrapping "no file" gives "load failed caused
        // by: no file"; an exception that is its own root cause gives only its own message.
        if (rootCause != null && rootCause != e) {
            return e.getLocalizedMessage() + " caused by: " + rootCause.getLocalizedMessage();
        } else {
            return e.getLocalizedMessage();
        }
    }
}
