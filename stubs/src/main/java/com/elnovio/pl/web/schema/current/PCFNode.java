// Stand-in for the platform's PCF schema class of the <PCF> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

public class PCFNode extends AbstractPCFXMLNode {
    public static final XMLChildListDeclaration<AbstractTopElementNode> TOP_ELEMENTS =
            new XMLChildListDeclaration<>(PCFNode.class, null, AbstractTopElementNode.class);

    private final PropertyChangeSupport _modelListeners = new PropertyChangeSupport(this);
    private final PropertyChangeListener _treeWatcher = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getNewValue() instanceof PLXMLNode) {
                watch((PLXMLNode) evt.getNewValue());
            }
            _modelListeners.firePropertyChange(evt);
        }
    };
    private boolean _watching;

    public PCFNode() {
        super("PCF");
    }

    public static String getClassDescription() {
        return "PCF element";
    }

    /** The elements directly under the PCF root (normally one). */
    public List<AbstractTopElementNode> getTopElements() {
        return getChildList(AbstractTopElementNode.class);
    }

    /** The listener hears every attribute, text and child change anywhere in this file's tree. */
    public void addModelChangeListener(PropertyChangeListener listener) {
        if (!_watching) {
            _watching = true;
            watch(this);
        }
        _modelListeners.addPropertyChangeListener(listener);
    }

    public void removeModelChangeListener(PropertyChangeListener listener) {
        _modelListeners.removePropertyChangeListener(listener);
    }

    private void watch(PLXMLNode node) {
        node.removePropertyChangeListener(_treeWatcher);
        node.addPropertyChangeListener(_treeWatcher);
        node.removeChildChangeListener(_treeWatcher);
        node.addChildChangeListener(_treeWatcher);
        for (PLXMLNode child : node.getChildren()) {
            watch(child);
        }
    }
}
