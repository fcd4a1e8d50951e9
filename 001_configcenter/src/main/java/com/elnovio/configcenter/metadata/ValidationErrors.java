package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The current validation errors of one editor. Controllers clear and refill it on each
 * validation; change listeners (the errors panel) hear of every change.
 */
public class ValidationErrors {
  private final List<ValidationError> myErrors = new ArrayList<ValidationError>();
  private final List<ChangeListener> myListeners = new ArrayList<ChangeListener>();

  public void clearErrors() {
    if (!myErrors.isEmpty()) {
      myErrors.clear();
      fireChanged();
    }
  }

  public void addError(ValidationError error) {
    myErrors.add(error);
    fireChanged();
  }

  public List<ValidationError> getErrors() {
    return Collections.unmodifiableList(myErrors);
  }

  /**
   * The errors located at the node, in the order they were added.
   */
  public List<ValidationError> getErrors(PLXMLNode node) {
    List<ValidationError> result = new ArrayList<ValidationError>();
    for (ValidationError error : myErrors) {
      if (error instanceof MetadataValidationError && ((MetadataValidationError) error).getLocation() == node) {
        result.add(error);
      }
    }
    return result;
  }

  public boolean isEmpty() {
    return myErrors.isEmpty();
  }

  public void addChangeListener(ChangeListener listener) {
    myListeners.add(listener);
  }

  private void fireChanged() {
    ChangeEvent event = new ChangeEvent(this);
    for (ChangeListener listener : new ArrayList<ChangeListener>(myListeners)) {
      listener.stateChanged(event);
    }
  }
}
