/*
 * Describes what a property panel needs from the host of the edited objects: the objects,
 * per-property edit permission, undo, the module and project for lookups, extra tabs, and change
 * and search hooks.
 */
package com.elnovio.configcenter.property;

import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.module.IModule;

import java.util.List;

public interface IPropertiesOwner
{
  List<?> getObjects();

  boolean openForEdit();

  String getDisplayName();

  AtomicUndoManager getUndoManager();

  List<PropertiesPane> getAdditionalPropertiesTabs();

  void searchNext();

  void startPropertyChange();

  boolean canEdit(IPropertyInfo propertyInfo);

  IModule getModule();

  Project getProject();

  VirtualFile getVirtualFile();
}
