// Stand-in for the platform's editor panel for a settings object: reset from it and apply to it.
package com.intellij.openapi.options;

import com.intellij.openapi.Disposable;

import javax.swing.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SettingsEditor<Settings> implements Disposable {
    private final List<Runnable> myListeners = new CopyOnWriteArrayList<>();
    private JComponent myEditorComponent;

    protected abstract void resetEditorFrom(Settings s);

    protected abstract void applyEditorTo(Settings s) throws ConfigurationException;

    protected abstract JComponent createEditor();

    protected void disposeEditor() {
    }

    public final JComponent getComponent() {
        if (myEditorComponent == null) {
            myEditorComponent = createEditor();
        }
        return myEditorComponent;
    }

    public final void resetFrom(Settings s) {
        resetEditorFrom(s);
    }

    public final void applyTo(Settings s) throws ConfigurationException {
        applyEditorTo(s);
    }

    /**
     * In this stub no method adds listeners, so this call notifies none; the platform class has
     * addSettingsEditorListener.
     */
    protected final void fireEditorStateChanged() {
        for (Runnable listener : myListeners) {
            listener.run();
        }
    }

    @Override
    public final void dispose() {
        disposeEditor();
        myEditorComponent = null;
    }
}
