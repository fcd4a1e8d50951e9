package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.util.StudioUtilities;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;

/**
 * Registers itself on the component in the constructor. Subclasses decide what removeListener
 * detaches.
 */
public abstract class LifetimeAwareListener implements HierarchyListener {
  protected JComponent _component;

  public LifetimeAwareListener(JComponent component) {
    _component = component;
    _component.addHierarchyListener(this);
  }

  public void hierarchyChanged(HierarchyEvent e) {
    // Only events that report a parent or showing change are handled; any other change is ignored.
    if ((e.getChangeFlags() & (HierarchyEvent.PARENT_CHANGED | HierarchyEvent.SHOWING_CHANGED)) != 0) {
      if (StudioUtilities.frameForComponent(_component.getParent()) == null) {
        // Runs once the component's parent no longer lies under a frame.
        removeListener();
      }
    }
  }

  public abstract void removeListener();
}
