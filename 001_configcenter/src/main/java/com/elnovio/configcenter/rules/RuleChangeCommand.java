/*
 * Undoable action tied to a rule-set document; undo and redo perform the same step. For each
 * affected document it looks up the selected editor in the default project. If that editor is a
 * rule editor, it calls activateRuleByQualifiedName on its view with the stored rule name and
 * false.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.command.undo.BasicUndoableAction;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;

import javax.swing.SwingUtilities;

public class RuleChangeCommand extends BasicUndoableAction {
  private String ruleQualifiedName;

  public RuleChangeCommand(Document ruleset, String ruleQualifiedName) {
    super(ruleset);
    this.ruleQualifiedName = ruleQualifiedName;
  }

  public void undo() throws UnexpectedUndoException {
    toggleActivate();
  }

  public void redo() throws UnexpectedUndoException {
    toggleActivate();
  }

  private void toggleActivate() {
    // The view update is deferred to the Swing event thread, so it runs after the undo or redo
    // call has returned.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        for (DocumentReference ref : getAffectedDocuments()) {
          FileEditor editor = FileEditorManager.getInstance(StudioUtilities.getDefaultProject()).getSelectedEditor(ref.getFile());
          if (editor instanceof IJRuleEditor) {
            RuleSetView view = (RuleSetView) ((IJRuleEditor) editor).getView();
            view.activateRuleByQualifiedName(ruleQualifiedName, false);
          }
        }
      }
    });
  }
}
