/*
 * Provides an IDE Gosu editor over a generated fragment file tied to a workflow view. The
 * factories name the fragment after the parent file and owner class, create it through
 * StudioUtilities, and build the editor, in one-line mode for fields. The constructor attaches the
 * local symbol table to the PSI file, routes write-access requests to the parent file, and commits
 * the main view when the content loses focus. A disposable registered under the editor clears
 * these and removes the listener when the editor is disposed.
 */
package com.elnovio.configcenter.workflow.view.panels;

import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.workflow.view.iviews.AbstractWorkflowView;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.parser.ISymbolTable;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.editors.LightweightGosuEditor;
import gw.plugin.ij.lang.psi.impl.InjectionGosuParserConfigurer;
import gw.plugin.ij.util.IFileAccessRequestor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class WorkflowScriptEditor extends LightweightGosuEditor {
  private WorkflowScriptEditor(@NotNull Project project, @NotNull final VirtualFile parentFile, VirtualFile file, final ISymbolTable localSymbols, final AbstractWorkflowView owner, boolean border) {
    super(project, file, owner);
    // Strips the border from the component two levels above the content component; that component
    // must be a JComponent or the cast fails.
    if (!border) {
      ((JComponent) getContentComponent().getParent().getParent()).setBorder(BorderFactory.createEmptyBorder());
    }
    // Stored as PSI user data under SYMBOL_TABLE; disposal sets it back to null.
    getPsiFile().putUserData(InjectionGosuParserConfigurer.SYMBOL_TABLE, localSymbols);
    // make the parent file editable as we are altering its contents
    final IFileAccessRequestor fileAccessRequestor = new IFileAccessRequestor() {
          @Override
          public VirtualFile[] ensureFilesWritable(VirtualFile fileToBeEdited) {
            // Ignores fileToBeEdited and always requests write access to parentFile, returning the
            // files that are still read-only afterwards.
            return ReadonlyStatusHandler.getInstance(project).ensureFilesWritable(parentFile).getReadonlyFiles();
          }
        };
    getVirtualFile().putUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR, fileAccessRequestor);
    final FocusAdapter focusAdapter = new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        if (owner != null) {
          // Commits the whole main view, not just this editor, whenever the content component
          // loses focus.
          owner.getController().getMainView().commitChanges();
        }
      }
    };
    // focusListener is added to facilitate the commit of the editor data on losing the focus.
    getContentComponent().addFocusListener(focusAdapter);
    // Registered with this editor as parent, so it runs when the editor is disposed. It also
    // clears VALIDATOR, which this constructor never sets.
    Disposer.register(this, new Disposable() {
      @Override
      public void dispose() {
        getVirtualFile().putUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR, null);
        getPsiFile().putUserData(InjectionGosuParserConfigurer.SYMBOL_TABLE, null);
        getPsiFile().putUserData(InjectionGosuParserConfigurer.VALIDATOR, null);
        getContentComponent().removeFocusListener(focusAdapter);
      }
    });
  }

  public static WorkflowScriptEditor createScriptEditor(String initialScript, ISymbolTable localSymbols, @NotNull AbstractWorkflowView parentView, boolean border) {
    return createScriptEditor(parentView.getProject(), parentView.getModule(), parentView.getVirtualFile(), initialScript, localSymbols, parentView, border);
  }

  public static WorkflowScriptEditor createScriptEditor(@NotNull Project project, @NotNull IModule module, @NotNull VirtualFile parentFile, String initialScript, ISymbolTable localSymbols, @NotNull AbstractWorkflowView owner, boolean border) {
    // Parent "Approval.xml" with owner class a.b.View$Inner gives
    // "Approval_INJECTED_a_b_View_Inner_editor.gsp".
    String fragmentName = String.format("%s%s%s%s.gsp", parentFile.getNameWithoutExtension().replace(".", "_"),
            "_INJECTED_",
            owner.getClass().getName().replace(".", "_").replace("$", "_"),
            "_editor");
    VirtualFile gosuFragmentFile = StudioUtilities.createGosuVirtualFile(project, module, fragmentName, initialScript);
    return new WorkflowScriptEditor(project, parentFile, gosuFragmentFile, localSymbols, owner, border);
  }

  public static WorkflowScriptEditor createScriptField(@NotNull Project project, @NotNull IModule module, @NotNull VirtualFile parentFile, String initialScript, ISymbolTable localSymbols, @NotNull AbstractWorkflowView owner, boolean border, boolean isRequired) {
    WorkflowScriptEditor editor = createScriptEditor(project, module, parentFile, initialScript, localSymbols, owner, border);
    // One-line mode is the only difference from createScriptEditor.
    editor.setOneLineMode(true);
    return editor;
  }

  public static WorkflowScriptEditor createScriptField(@NotNull AbstractWorkflowView parentView, String initialScript, ISymbolTable localSymbols, boolean isRequired) {
    // Always builds the field with a border.
    return createScriptField(parentView.getProject(), parentView.getModule(), parentView.getVirtualFile(), initialScript, localSymbols, parentView, true, isRequired);
  }
}
