/*
 * Replaces the platform's gutter-click breakpoint listener with its own, so that clicks can toggle
 * breakpoints in Gosu rule editors as well as plain text editors. projectOpened fetches the
 * project's BreakpointManager, finds the platform listener on the global editor multicaster by
 * class name, removes it and installs newEditorMouseListener; projectClosed reverses the swap. A
 * qualifying left click in the line-marker area schedules toggleBreakpoint. That method picks an
 * editor, then either removes the breakpoint at the clicked line or adds a field, method or line
 * breakpoint. manager is set only in projectOpened, so toggling depends on that having run.
 */
package com.elnovio.configcenter.debug;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.rules.IJRuleEditor;
import com.elnovio.configcenter.rules.RuleEditor;
import com.elnovio.configcenter.rules.RuleSetView;
import com.intellij.codeInsight.folding.impl.actions.ExpandRegionAction;
import com.intellij.debugger.DebuggerBundle;
import com.intellij.debugger.DebuggerInvocationUtil;
import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.engine.DebuggerUtils;
import com.intellij.debugger.engine.evaluation.CodeFragmentKind;
import com.intellij.debugger.engine.evaluation.TextWithImportsImpl;
import com.intellij.debugger.engine.requests.RequestManagerImpl;
import com.intellij.debugger.ui.breakpoints.Breakpoint;
import com.intellij.debugger.ui.breakpoints.BreakpointManager;
import com.intellij.debugger.ui.breakpoints.MethodBreakpoint;
import com.intellij.notification.NotificationGroup;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.EditorMouseAdapter;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseEventArea;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.impl.event.EditorEventMulticasterImpl;
import com.intellij.openapi.editor.markup.MarkupEditorFilterFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.impl.XDebugSessionImpl;

import gw.plugin.ij.debugger.GosuMethodBreakpoint;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GosuBreakpointManagerPatcher implements ProjectComponent {

  private Project myProject;
  /**
   * Null until projectOpened assigns it.
   */
  private BreakpointManager manager;
  /**
   * The platform listener taken out in projectOpened and put back in projectClosed; null if none
   * matched.
   */
  EditorMouseAdapter oldMouseListener;

  public GosuBreakpointManagerPatcher(Project project) {
    myProject = project;
  }

  /**
   * True if the editor is the inner editor of one of the project's open text editors, or if any
   * open StudioEditor has the same project as the editor.
   */
  private boolean isFromMyProject(Editor editor) {
    FileEditor[] allEditors = FileEditorManager.getInstance(myProject).getAllEditors();
    for (FileEditor ed : allEditors) {
      if (ed instanceof TextEditor) {
        if (((TextEditor) ed).getEditor().equals(editor)) {
          return true;
        }
      } else if (ed instanceof StudioEditor
          && ((StudioEditor) ed).getProject() == editor.getProject()) {
        return true;
      }
    }
    return false;
  }

  @Nullable
  private Breakpoint toggleBreakpoint(final boolean mostSuitingBreakpoint, int line) {
    FileEditor[] selectedEditors = FileEditorManager.getInstance(myProject).getSelectedEditors();
    Editor editor = null;
    // Only the first selected editor decides whether a rule editor is used, and the loop stops
    // once it is one.
    for (FileEditor selectedEditor : selectedEditors) {
      if (selectedEditors[0] instanceof IJRuleEditor) {
        IJRuleEditor ruleEidtor = (IJRuleEditor) selectedEditors[0];
        RuleSetView view = (RuleSetView) ruleEidtor.getView();
        if (view != null) {
          RuleEditor re = view.getRuleEditor();
          if (re != null) {
            // Uses the Gosu editor of the rule being edited in the rule set view.
            editor = re.getGosuEditor().getEditor().getEditor();
          }
        }
        break;
      }
    }
    if (editor == null) {
      // Falls back to the selected text editor when no rule editor supplied one.
      editor = FileEditorManager.getInstance(myProject).getSelectedTextEditor();
    }
    if (editor == null) {
      return null;
    }

    Document document = editor.getDocument();
    PsiFile psiFile = PsiDocumentManager.getInstance(myProject).getPsiFile(document);
    if (psiFile == null) {
      return null;
    }

    FileType fileType = psiFile.getFileType();
    // Compiled class files skip the JVM-debugging check and later never receive a line breakpoint.
    boolean isInsideCompiledClass = StdFileTypes.CLASS.equals(fileType);
    if (!isInsideCompiledClass) {
      if (!DebuggerUtils.supportsJVMDebugging(fileType) && !DebuggerUtils.supportsJVMDebugging(psiFile)) {
        return null;
      }
    }


    // Committing first keeps the PSI in step with the document before breakpoints are looked up by
    // offset.
    PsiDocumentManager.getInstance(myProject).commitDocument(document);
    int offset = editor.getCaretModel().getOffset();
    int editorLine = editor.getDocument().getLineNumber(offset);
    if (editorLine != line) {
      if (line < 0 || line >= document.getLineCount()) {
        return null;
      }
      offset = editor.getDocument().getLineStartOffset(line);
    }

    ExpandRegionAction.expandRegionAtCaret(myProject, editor);
    // If a breakpoint already exists at the offset, it is removed and null is returned, which
    // makes the click a toggle.
    Breakpoint breakpoint = manager.findBreakpoint(document, offset, null);
    if (breakpoint == null) {
      // With Alt held or inside a class file, the order tried is field, then method, then line
      // (line not for class files). Otherwise line is tried first, then method.
      if (mostSuitingBreakpoint || isInsideCompiledClass) { // field breakpoint
        breakpoint = manager.addFieldBreakpoint(document, offset);
        if (breakpoint == null) {
          breakpoint = addMethodBreakpoint(manager, line, document);
        }
        if (breakpoint == null && !isInsideCompiledClass) {
          breakpoint = manager.addLineBreakpoint(document, line);
        }
      } else {
        breakpoint = manager.addLineBreakpoint(document, line);
        if (breakpoint == null) {
          breakpoint = addMethodBreakpoint(manager, line, document);
        }
      }
      if (breakpoint != null) {
        // Requests are created only when some breakpoint was actually added.
        RequestManagerImpl.createRequests(breakpoint);
      }
      return breakpoint;
    }
    else {
      manager.removeBreakpoint(breakpoint);
      return null;
    }
  }

  /**
   * Returns null when no Gosu method breakpoint can be made at the line. Each added one shows a
   * warning notification about slowed debugging.
   */
  private MethodBreakpoint addMethodBreakpoint(BreakpointManager manager, int line, Document document) {
    GosuMethodBreakpoint gosuMethodBreakpoint = GosuMethodBreakpoint.createGosuMethodBreakpoint(myProject, document, line);
    if (gosuMethodBreakpoint != null) {
      NotificationGroup XDEBUGGER_LOGGER = XDebugSessionImpl.NOTIFICATION_GROUP;
      XDEBUGGER_LOGGER.createNotification("Method breakpoints may dramatically slow down debugging", MessageType.WARNING).notify(myProject);
      manager.addBreakpoint(gosuMethodBreakpoint);
    }
    return gosuMethodBreakpoint;
  }

  EditorMouseAdapter newEditorMouseListener = new EditorMouseAdapter() {
    @Nullable
    private EditorMouseEvent myMousePressedEvent;

    @Override
    public void mousePressed(@NotNull EditorMouseEvent e) {
      // Clicks in diff editors are left alone.
      if( MarkupEditorFilterFactory.createIsDiffFilter().avaliableIn(e.getEditor())) return;
      if (e.isConsumed()) {
        return;
      }
      if (e.getArea() == EditorMouseEventArea.LINE_MARKERS_AREA) {
        if (e.getMouseEvent().isShiftDown()) {
          myMousePressedEvent = e;
          e.consume();
        }
      }
    }

    @Override
    public void mouseReleased(@NotNull EditorMouseEvent e) {
      if (myMousePressedEvent != null) {
        // A release after a recorded Shift-press is handled as a click. The recorded press is
        // cleared on every release.
        mouseClicked(e);
      }
      myMousePressedEvent = null;
    }

    @Override
    public void mouseClicked(@NotNull final EditorMouseEvent e) {
      if( MarkupEditorFilterFactory.createIsDiffFilter().avaliableIn(e.getEditor())) return;

      if (e.isConsumed()) {
        return;
      }
      if (e.getArea() != EditorMouseEventArea.LINE_MARKERS_AREA) {
        return;
      }

      // Runs the checks under a read action, with all documents committed.
      PsiDocumentManager.getInstance(myProject).commitAndRunReadAction(new Runnable() {
        @Override
        public void run() {
          final Editor editor = e.getEditor();

          if (!isFromMyProject(editor))
            return;

          Point point = e.getMouseEvent().getPoint();
          // The line comes from the mouse position, not the caret.
          final int line = editor.xyToLogicalPosition(point).line;
          Document document = editor.getDocument();
          if (line < 0 || line >= document.getLineCount()) return;
          MouseEvent event = e.getMouseEvent();
          // Only a plain left click passes: popup triggers, other buttons and Ctrl or Meta clicks
          // return without consuming the event.
          if (event.isPopupTrigger()) return;
          if (event.getButton() != MouseEvent.BUTTON1) return;
          if (e.getMouseEvent().isControlDown() || e.getMouseEvent().isMetaDown()) return;
          // Lines that the XDebugger framework reports it can take a breakpoint on are left
          // unconsumed here; only other lines reach the toggle.
          if (XDebuggerUtil.getInstance().canPutBreakpointAt(myProject, FileDocumentManager.getInstance().getFile(document), line
              )) return;
          e.consume();

          // The toggle runs later through the debugger's invoke-later queue, outside this read
          // action.
          DebuggerInvocationUtil.invokeLater(myProject, new Runnable() {
            @Override
            public void run() {
              // Alt selects the field-first order in toggleBreakpoint.
              Breakpoint breakpoint = toggleBreakpoint(e.getMouseEvent().isAltDown(), line);
              // With Shift and a newly added breakpoint, the breakpoint logs the selected text, or
              // a default message naming the breakpoint, and is set not to suspend.
              if (e.getMouseEvent().isShiftDown() && breakpoint != null) {
                breakpoint.LOG_EXPRESSION_ENABLED = true;
                String selection = editor.getSelectionModel().getSelectedText();
                String text = selection != null ? selection : DebuggerBundle.message("breakpoint.log.message",
                  breakpoint.getDisplayName());

                breakpoint.setLogMessage(new TextWithImportsImpl(CodeFragmentKind.EXPRESSION, text));
                breakpoint.SUSPEND_POLICY = "SuspendNone";
                throw new RuntimeException("Not working in IJ12");
              }
            }
          });
        }
      });
    }
  };

  @Override
  public void projectOpened() {
    // Must be assigned before any click can reach toggleBreakpoint.
    manager = DebuggerManagerEx.getInstanceEx(myProject).getBreakpointManager();
    EditorEventMulticasterImpl eventMulticaster = (EditorEventMulticasterImpl) EditorFactory.getInstance().getEventMulticaster();
    oldMouseListener = getOldListener(eventMulticaster);

    // swap the platform's gutter breakpoint listener for ours
    eventMulticaster.removeEditorMouseListener(oldMouseListener);
    eventMulticaster.addEditorMouseListener(newEditorMouseListener);
  }

  /**
   * Returns the first mouse listener whose class name starts with BreakpointManager's name, so
   * nested or anonymous classes inside it also match; null if none matches.
   */
  private EditorMouseAdapter getOldListener(EditorEventMulticasterImpl eventMulticaster) {
    List listeners = eventMulticaster.getListeners().get(EditorMouseListener.class);
    for (Object listener : listeners) {
      if (listener.getClass().getName().startsWith(BreakpointManager.class.getName())) {
        return (EditorMouseAdapter) listener;
      }
    }
    return null;
  }

  @Override
  public void projectClosed() {
    EditorEventMulticasterImpl eventMulticaster = (EditorEventMulticasterImpl) EditorFactory.getInstance().getEventMulticaster();
    // Removing ours first and then re-adding the saved platform listener restores the state from
    // before projectOpened.
    eventMulticaster.removeEditorMouseListener(newEditorMouseListener);
    if (oldMouseListener != null) {
      eventMulticaster.addEditorMouseListener(oldMouseListener);
    }
  }

  @Override
  public void initComponent() {
  }

  @Override
  public void disposeComponent() {
  }

  @NotNull
  @Override
  public String getComponentName() {
    return "GosuBreakpointManagerPatcher";
  }
}
