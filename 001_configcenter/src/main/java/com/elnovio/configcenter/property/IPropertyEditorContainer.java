/*
 * Contract for a disposable holder of property editors that exposes the edited objects, the
 * mediators and the owner, plus the flag ExternalPropertyChangeHandler sets while copying object
 * values into editors.
 */
package com.elnovio.configcenter.property;

import com.intellij.openapi.Disposable;

import java.util.List;

public interface IPropertyEditorContainer extends Disposable
{
  public boolean openForEdit();

  public List<?> getObjects();

  boolean isIgnoringValueChanges();

  void setIgnoringValueChanges( boolean ignoringValueChanges );

  public void startPropertyChange();

  List<PropertyEditorMediator> getEditorMediators();

  IPropertiesOwner getPropertyOwner();
}
