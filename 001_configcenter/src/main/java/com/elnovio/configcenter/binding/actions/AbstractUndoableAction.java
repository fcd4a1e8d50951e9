/*
 * Base class for IntelliJ undoable actions that need a non-null display name and can optionally be
 * tied to one document; subclasses supply undo and redo.
 */
package com.elnovio.configcenter.binding.actions;

import com.google.common.base.Preconditions;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.DocumentReferenceManager;
import com.intellij.openapi.command.undo.UndoableAction;
import com.intellij.openapi.editor.Document;

public abstract class AbstractUndoableAction implements UndoableAction {
  /**
   * Starts as the shared empty array, so an action with no document reports no affected documents.
   */
  private DocumentReference[] affectedDocuments = DocumentReference.EMPTY_ARRAY;
  private String name;

  protected AbstractUndoableAction(String name) {
    this.name = Preconditions.checkNotNull(name);
  }

  public String getName() {
    return name;
  }

  /**
   * A document yields a one-element reference array; null restores the empty array.
   */
  public void setDocument(Document document) {
    if (document != null) {
      affectedDocuments = new DocumentReference[]{
          DocumentReferenceManager.getInstance().create(document)
      };
    } else {
      affectedDocuments = DocumentReference.EMPTY_ARRAY;
    }
  }

  public DocumentReference[] getAffectedDocuments() {
    return affectedDocuments;
  }

  /**
   * Always false, so undo treats each action as local to its affected documents.
   */
  public boolean isGlobal() {
    return false;
  }
}
