/*
 * Optionally hides the panel when it is built, then marks it displayed the first time it is both
 * visible and showing. That check runs on every setVisible call and whenever an ancestor is added.
 */
package com.elnovio.configcenter.util;

import com.intellij.ui.components.panels.NonOpaquePanel;

import java.awt.LayoutManager;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Container proxy for efficient initialization of components.  A container proxy can lazily load whatever it contains.
 */
public abstract class ContainerProxy extends NonOpaquePanel {

  /**
   * Once display sets this flag nothing clears it, so later checks in displayIfShowing do nothing.
   */
  private boolean _bDisplayed;

  public ContainerProxy(LayoutManager layout, boolean bDelayLoad) {
    super(layout);
    initialize(bDelayLoad);
  }

  private void initialize(boolean bDelayLoad) {
    if (bDelayLoad) {
      // This call goes through the overriding setVisible, which finds the panel not visible and so
      // leaves it unmarked.
      setVisible(false);
    }

    addAncestorListener(new AncestorListener() {
      public void ancestorAdded(AncestorEvent event) {
        displayIfShowing();
      }

      public void ancestorRemoved(AncestorEvent event) {
        // ignore this event
      }

      public void ancestorMoved(AncestorEvent event) {
        // ignore this event
      }
    });
  }

  public final void setVisible(boolean bVisible) {
    super.setVisible(bVisible);
    displayIfShowing();
  }

  protected void displayIfShowing() {
    if (!_bDisplayed && isVisible() && isShowing()) {
      display();
    }
  }

  protected final void display() {
    _bDisplayed = true;
  }
}
