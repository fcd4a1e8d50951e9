package com.elnovio.configcenter.intellitext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Popup that offers values for a field. When the user picks one, the node change listeners get
 * an event whose source is the picked value, and the popup closes.
 */
public abstract class AbstractPopup extends JPopupMenu {
    private final List<ChangeListener> _nodeChangeListeners = new ArrayList<ChangeListener>();

    protected AbstractPopup() {
        setFocusable(false);
    }

    public void addNodeChangeListener(ChangeListener listener) {
        _nodeChangeListeners.add(listener);
    }

    /**
     * Reports the picked value to the listeners and closes the popup.
     */
    protected void fireNodeChanged(Object value) {
        setVisible(false);
        ChangeEvent event = new ChangeEvent(value);
        for (ChangeListener listener : new ArrayList<ChangeListener>(_nodeChangeListeners)) {
            listener.stateChanged(event);
        }
    }

    /**
     * Shows the value as the current choice.
     */
    public abstract void setValue(Object value);

    /**
     * Narrows the offered values to those matching the field's text; returns the text used.
     */
    protected abstract String filterDisplay();
}
