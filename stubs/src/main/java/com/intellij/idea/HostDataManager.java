// The host's data manager: a component's data context holds the component, and asks the data providers from the
// component up to the frame (components that are DataProviders or carry one), then the frame's own data (project,
// selection, editor).
package com.intellij.idea;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.concurrency.Promise;

import javax.swing.*;
import java.awt.*;
import java.util.Map;
import java.util.WeakHashMap;

final class HostDataManager extends DataManager {
    private final Map<DataContext, Map<Key<?>, Object>> mySaved = new WeakHashMap<>();

    @Override
    public DataContext getDataContext() {
        return getDataContext(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
    }

    @Override
    public Promise<DataContext> getDataContextFromFocusAsync() {
        // Resolved at once from the current focus owner, unlike the platform, which waits for
        // pending focus changes to settle first.
        return Promise.resolve(getDataContext());
    }

    @Override
    public DataContext getDataContext(Component component) {
        return dataId -> {
            if (PlatformDataKeys.CONTEXT_COMPONENT.is(dataId)) {
                return component;
            }
            for (Component c = component; c != null; c = c.getParent()) {
                DataProvider provider = c instanceof DataProvider ? (DataProvider) c
                        : c instanceof JComponent ? DataManager.getDataProvider((JComponent) c) : null;
                Object data = provider == null ? null : provider.getData(dataId);
                if (data != null) {
                    return data;
                }
            }
            return HostFrame.current == null ? null : HostFrame.current.getData(dataId, component);
        };
    }

    @Override
    public DataContext getDataContext(Component component, int x, int y) {
        Component at = component == null ? null : SwingUtilities.getDeepestComponentAt(component, x, y);
        return getDataContext(at != null ? at : component);
    }

    @Override
    public <T> void saveInDataContext(DataContext context, Key<T> key, T value) {
        if (context instanceof UserDataHolder) {
            ((UserDataHolder) context).putUserData(key, value);
        } else if (context != null) {
            // The contexts made here are lambdas and not UserDataHolders, so values land in this
            // weak map; the platform's manager drops values for a context that is not a
            // UserDataHolder.
            mySaved.computeIfAbsent(context, c -> new WeakHashMap<>()).put(key, value);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T loadFromDataContext(DataContext context, Key<T> key) {
        if (context instanceof UserDataHolder) {
            return ((UserDataHolder) context).getUserData(key);
        }
        Map<Key<?>, Object> saved = mySaved.get(context);
        return saved == null ? null : (T) saved.get(key);
    }
}
