// Stand-in for the platform's editor event multicaster: keeps the registered listeners by listener type.
package com.intellij.openapi.editor.impl.event;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.*;
import com.intellij.openapi.util.Disposer;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners are only stored and handed back by getListeners, and no event reaches them from here,
 * whereas the platform's multicaster forwards events from every editor to them.
 */
public class EditorEventMulticasterImpl implements EditorEventMulticaster {
    private final Map<Class<?>, List<Object>> myListeners = new LinkedHashMap<>();

    private synchronized void add(Class<?> type, Object listener) {
        myListeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    private void add(Class<?> type, Object listener, Disposable parent) {
        add(type, listener);
        Disposer.register(parent, () -> remove(type, listener));
    }

    private synchronized void remove(Class<?> type, Object listener) {
        List<Object> list = myListeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** The registered listeners by listener interface. */
    public synchronized Map<Class, List> getListeners() {
        Map<Class, List> copy = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<Object>> entry : myListeners.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getListeners(Class<T> type) {
        List<Object> list = myListeners.get(type);
        return list == null ? Collections.emptyList() : (List<T>) new ArrayList<>(list);
    }

    public void addDocumentListener(DocumentListener listener) {
        add(DocumentListener.class, listener);
    }

    public void addDocumentListener(DocumentListener listener, Disposable parentDisposable) {
        add(DocumentListener.class, listener, parentDisposable);
    }

    public void removeDocumentListener(DocumentListener listener) {
        remove(DocumentListener.class, listener);
    }

    public void addEditorMouseListener(EditorMouseListener listener) {
        add(EditorMouseListener.class, listener);
    }

    public void addEditorMouseListener(EditorMouseListener listener, Disposable parentDisposable) {
        add(EditorMouseListener.class, listener, parentDisposable);
    }

    public void removeEditorMouseListener(EditorMouseListener listener) {
        remove(EditorMouseListener.class, listener);
    }

    public void addEditorMouseMotionListener(EditorMouseMotionListener listener) {
        add(EditorMouseMotionListener.class, listener);
    }

    public void addEditorMouseMotionListener(EditorMouseMotionListener listener, Disposable parentDisposable) {
        add(EditorMouseMotionListener.class, listener, parentDisposable);
    }

    public void removeEditorMouseMotionListener(EditorMouseMotionListener listener) {
        remove(EditorMouseMotionListener.class, listener);
    }

    public void addCaretListener(CaretListener listener) {
        add(CaretListener.class, listener);
    }

    public void addCaretListener(CaretListener listener, Disposable parentDisposable) {
        add(CaretListener.class, listener, parentDisposable);
    }

    public void removeCaretListener(CaretListener listener) {
        remove(CaretListener.class, listener);
    }

    public void addSelectionListener(SelectionListener listener) {
        add(SelectionListener.class, listener);
    }

    public void addSelectionListener(SelectionListener listener, Disposable parentDisposable) {
        add(SelectionListener.class, listener, parentDisposable);
    }

    public void removeSelectionListener(SelectionListener listener) {
        remove(SelectionListener.class, listener);
    }

    public void addVisibleAreaListener(VisibleAreaListener listener) {
        add(VisibleAreaListener.class, listener);
    }

    public void removeVisibleAreaListener(VisibleAreaListener listener) {
        remove(VisibleAreaListener.class, listener);
    }
}
