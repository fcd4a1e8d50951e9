/*
 * Base Swing panel for editing the properties of the objects that an IPropertiesOwner supplies,
 * while subclasses build the editors and implement activation, visibility and refresh. The
 * constructor takes the owner's object list once, or an empty list when the owner is null. It also
 * binds Ctrl+Z and Ctrl+Y to undo and redo on the owner's undo manager. An atomic flag records
 * whether value changes should be ignored, and dispose flushes pending cell edits before marking
 * the panel disposed.
 */
package com.elnovio.configcenter.property;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.panels.NonOpaquePanel;

import gw.lang.reflect.IPropertyInfo;
import gw.xml.parser2.PLXMLNode;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public abstract class PropertiesEditorPanel extends NonOpaquePanel implements IPropertyEditorContainer, Disposable {
  public static final String UNDO = "_actionUndo";
  public static final String REDO = "_actionRedo";

  /**
   * Assigned from the owner in the constructor; protected, so subclasses can read or replace it.
   */
  protected List<?> _objs;

  private IPropertiesOwner _owner;
  /**
   * Atomic so that reads and writes are visible across threads; in this class it is only touched
   * through setIgnoringValueChanges and isIgnoringValueChanges.
   */
  private AtomicBoolean _bIgnorePropertyUpdates = new AtomicBoolean(false);
  /**
   * Becomes true only at the end of dispose.
   */
  private AtomicBoolean isDisposed = new AtomicBoolean(false);

  public PropertiesEditorPanel(IPropertiesOwner owner) {
    _owner = owner;
    // A null owner is allowed here: the object list becomes an empty immutable list, and the undo
    // and redo actions below then do nothing.
    _objs = owner == null ? Collections.emptyList() : owner.getObjects();
    registerKeystrokes(owner);
  }

  /**
   * Each key goes into both the ancestor-of-focused and the focused input maps, so the shortcut
   * fires whether focus is on this panel or on a child editor inside it; both maps point at the
   * same entry in this panel's action map.
   */
  protected void registerKeystrokes(final IPropertiesOwner owner) {
    final InputMap ancestorInputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ancestorInputMap.put(KeyStroke.getKeyStroke("control Z"), UNDO);

    final InputMap focusedInputMap = getInputMap(JComponent.WHEN_FOCUSED);
    focusedInputMap.put(KeyStroke.getKeyStroke("control Z"), UNDO);

    getActionMap().put(UNDO, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // Skips a null owner or an owner without an undo manager, and calls undo only when canUndo
        // reports something to undo.
        if (owner != null && owner.getUndoManager() != null) {
          if (owner.getUndoManager().canUndo()) {
            owner.getUndoManager().undo();
          }
        }
      }
    });

    final InputMap ancestorInputMapRedo = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ancestorInputMapRedo.put(KeyStroke.getKeyStroke("control Y"), REDO);

    final InputMap focusedInputMapRedo = getInputMap(JComponent.WHEN_FOCUSED);
    focusedInputMapRedo.put(KeyStroke.getKeyStroke("control Y"), REDO);

    // Mirrors the undo action: redo runs only when the undo manager exists and canRedo is true.
    getActionMap().put(REDO, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (owner != null && owner.getUndoManager() != null) {
          if (owner.getUndoManager().canRedo()) {
            owner.getUndoManager().redo();
          }
        }
      }
    });
  }

  @Override
  public void dispose() {
    // Pending text in the focused cell is pushed to its property before teardown, but only while
    // the owner's project is still open; with a null owner the flush is skipped.
    if (getOwner() != null && getOwner().getProject().isOpen()) {
      PropertyCellEditor.saveUnpersistedEdits();
    }
    Disposer.dispose(this);
    // Set only after Disposer.dispose returns, so isDisposed still reads false during disposal.
    this.isDisposed.set(true);
  }

  public boolean isDisposed() {
    return this.isDisposed.get();
  }

  /**
   * Make the property editor active.
   *
   * @param node         PLXML node being edited.
   * @param propertyInfo Property being edited.
   * @param startSelection Starting position of text selection, if the editor supports selecting
   * @param selectionEnd Ending position of text selection, if the editor supports selecting
   */
  public abstract IPropertyEditor makePropertyEditorActive(PLXMLNode node, IPropertyInfo propertyInfo, int startSelection, int selectionEnd);
  public abstract void makePropertyEditorVisible(IPropertyInfo propertyInfo);


  /**
   * Requires a non-null owner, because there is no null check here as there is in the key actions.
   */
  public boolean openForEdit() {
    return _owner.openForEdit();
  }

  public IPropertiesOwner getOwner() {
    return _owner;
  }

  public abstract void refresh();

  public List<?> getObjects() {
    return _objs;
  }

  public boolean isIgnoringValueChanges() {
    return _bIgnorePropertyUpdates.get();
  }

  public void setIgnoringValueChanges(boolean ignore) {
    _bIgnorePropertyUpdates.set(ignore);
  }

  /**
   * Empty hook that subclasses can override.
   */
  public void startPropertyChange() {
  }

  /**
   * The default panel reports no mediators.
   */
  public List<PropertyEditorMediator> getEditorMediators() {
    return Collections.emptyList();
  }

  public IPropertiesOwner getPropertyOwner() {
    return _owner;
  }
}
