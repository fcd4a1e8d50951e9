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
    // Only events whose flags equal 1400 exactly are handled; any other combination is ignored.
    if (e.getChangeFlags() == 1400L) {
      if (StudioUtilities.frameForComponent(_component.getParent()) == null) {
        // Runs once the component's parent no longer lies under a frame.
        removeListener();
      }
    }
  }

  public abstract void removeListener();
}
