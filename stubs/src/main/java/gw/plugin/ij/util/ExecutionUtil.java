// Stand-in for the script plug-in's runner of code: in a write action, on the event thread, waiting or not.
package gw.plugin.ij.util;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import gw.util.GosuExceptionUtil;

import javax.swing.SwingUtilities;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

public class ExecutionUtil {
    /** Run inside a write action. */
    public static final int WRITE_ACTION = 1;
    /** Run on the event dispatch thread. */
    public static final int DISPATCH_THREAD = 2;
    /** Wait for the code to finish (with DISPATCH_THREAD). */
    public static final int WAIT = 4;

    public static void execute(SafeRunnable runnable) {
        execute(0, runnable);
    }

    public static void execute(int flags, final SafeRunnable runnable) {
        execute(flags, new SafeCallable<Object>() {
            public Object execute() {
                runnable.run();
                return null;
            }
        });
    }

    public static <T> T execute(SafeCallable<T> callable) {
        return execute(0, callable);
    }

    public static <T> T execute(int flags, final SafeCallable<T> callable) {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        final Runnable task = () -> {
            try {
                result.set((flags & WRITE_ACTION) != 0 ? inWriteAction(callable) : callable.call());
            } catch (Throwable t) {
                failure.set(t);
            }
        };
        if ((flags & DISPATCH_THREAD) != 0 && !SwingUtilities.isEventDispatchThread()) {
            if ((flags & WAIT) == 0) {
                SwingUtilities.invokeLater(() -> {
                    task.run();
                    if (failure.get() != null) {
                        failure.get().printStackTrace();
                    }
                });
                return null;
            }
            try {
                SwingUtilities.invokeAndWait(task);
            } catch (InterruptedException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        } else {
            task.run();
        }
        if (failure.get() != null) {
            throw GosuExceptionUtil.forceThrow(failure.get());
        }
        return result.get();
    }

    private static <T> T inWriteAction(final SafeCallable<T> callable) throws Exception {
        Application app = ApplicationManager.getApplication();
        if (app == null) {
            return callable.call();
        }
        final AtomicReference<Exception> failure = new AtomicReference<>();
        T value = app.runWriteAction(new Computable<T>() {
            public T compute() {
                try {
                    return callable.call();
                } catch (Exception e) {
                    failure.set(e);
                    return null;
                }
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return value;
    }
}
