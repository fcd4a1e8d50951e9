/*
 * Records an undoable assignment of one bean property, holding the new value and the value read at
 * creation, and applies either one through Beans.set on redo and undo.
 */
package com.elnovio.configcenter.binding.actions;

import com.google.common.base.Objects;
import com.elnovio.configcenter.binding.model.Beans;
import com.intellij.openapi.command.undo.UnexpectedUndoException;

public class SetValueAction extends AbstractUndoableAction {
  private final Object bean;
  private final String propertyName;
  private final Object value;
  private final Object oldValue;

  public static SetValueAction create(Object bean,
                                      String propertyName,
                                      Object value) {
    // Integers become strings because Beans.get returns strings, so 5 compares equal to an old
    // value of "5".
    if(value instanceof Integer){
      value = value.toString();
    }
    Object oldValue = Beans.get(bean, propertyName);
    // An unset property counts as empty for string input, so leaving an unset field blank yields
    // no action.
    if(value instanceof String && oldValue == null){
      oldValue = "";
    }
    if (!Objects.equal(oldValue, value)) {
      return new SetValueAction(bean, propertyName, value, oldValue);
    }
    // null means there is nothing to change, and every caller must check for it.
    return null;
  }

  private SetValueAction(Object bean, String propertyName, Object value, Object oldValue) {
    super("Changing value");
    this.bean = bean;
    this.propertyName = propertyName;
    this.value = value;
    this.oldValue = oldValue;
  }

  public void redo() throws UnexpectedUndoException {
    Beans.set(bean, propertyName, value);
  }

  public void undo() throws UnexpectedUndoException {
    Beans.set(bean, propertyName, oldValue);
  }
}
