// Stand-in for the host's AWT event queue: lets components see (and swallow) events before they are dispatched.
package com.intellij.ide;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.openapi.util.Disposer;
import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One queue is created lazily and pushed onto the system queue unless the environment is headless.
 * Dispatchers run in registration order, and the first one that returns true swallows the event. A
 * dispatcher is removed when its parent is disposed.
 */
public class IdeEventQueue extends EventQueue {
    private static IdeEventQueue ourInstance;

    private final List<EventDispatcher> myDispatchers = new CopyOnWriteArrayList<>();

    public interface EventDispatcher {
        boolean dispatch(AWTEvent e);
    }

    public static synchronized IdeEventQueue getInstance() {
        if (ourInstance == null) {
            ourInstance = new IdeEventQueue();
            if (!GraphicsEnvironment.isHeadless()) {
                Toolkit.getDefaultToolkit().getSystemEventQueue().push(ourInstance);
            }
        }
        return ourInstance;
    }

    public void addDispatcher(EventDispatcher dispatcher, Disposable parent) {
        myDispatchers.add(dispatcher);
        if (parent != null) {
            Disposer.register(parent, () -> removeDispatcher(dispatcher));
        }
    }

    public void removeDispatcher(EventDispatcher dispatcher) {
        myDispatchers.remove(dispatcher);
    }

    @Override
    public void dispatchEvent(AWTEvent e) {
        if (e instanceof InputEvent && ApplicationManager.getApplication() != null) { // user input runs write-safe
            ((TransactionGuardImpl) TransactionGuard.getInstance()).performUserActivity(() -> dispatch(e));
        } else {
            dispatch(e);
        }
    }

    private void dispatch(AWTEvent e) {
        for (EventDispatcher dispatcher : myDispatchers) {
            if (dispatcher.dispatch(e)) {
                return;
            }
        }
        super.dispatchEvent(e);
    }
}
