/*
 * Holds the ids of the studio undo, redo and duplicate actions, plus getView. getView returns the
 * view of the event's file editor when that editor is a StudioEditor, and null otherwise, so
 * callers must handle null.
 */
package com.elnovio.configcenter.actions;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.fileEditor.FileEditor;

public class StudioActions {

  public static final String ACTION_UNDO = "Studio.Undo";
  public static final String ACTION_REDO = "Studio.Redo";
  public static final String ACTION_DUPLICATE = "Studio.Duplicate";


  public static IView getView(AnActionEvent e) {
    FileEditor dataBean = (FileEditor) e.getData(PlatformDataKeys.FILE_EDITOR);
    if (dataBean instanceof StudioEditor) {
      StudioEditor editor = (StudioEditor) dataBean;
      return editor.getView();
    }
    return null;
  }
}
