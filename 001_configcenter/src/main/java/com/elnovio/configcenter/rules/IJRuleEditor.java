/*
 * File editor for a Gosu rule set that shows the whole set in a RuleSetView. The constructor maps
 * any rule file or nested rule folder to its owning .grs file, checks that the types for the
 * opened file are valid, and registers a problem listener. init gathers the documents of every
 * file in the set, refreshUI reacts to edits in them, and navigateTo and getGosuEditorAt route
 * navigation to one rule's embedded Gosu editor. Work that resolves types runs with the editor's
 * module pushed and popped in finally.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.editor.StudioInvalidInputException;
import com.elnovio.configcenter.rules.lang.GosuRuleFileProvider;
import com.elnovio.configcenter.view.IView;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.problems.ProblemImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.DocumentsEditor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.problems.Problem;
import com.intellij.problems.WolfTheProblemSolver;

import gw.config.CommonServices;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.editors.LightweightGosuEditor;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.plugin.ij.util.TypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IJRuleEditor extends StudioEditor
    implements DocumentsEditor {
  /**
   * Suffix of the folders that hold a rule set's nested rules.
   */
  public static final String DIR = "_dir";

  private Document[] documents;

  public IJRuleEditor(Project project, VirtualFile file) {
    super(project, getActualRuleFile(file), "IJRuleEditor");
    verifyRuleSetFile(file);
    // The editor is passed as the parent disposable, so the listener is removed when the editor is
    // disposed.
    WolfTheProblemSolver.getInstance(getProject()).addProblemListener(new RuleProblemListener(), this);
  }

  /**
   * Disposes the editor and throws if any type produced for the file is invalid.
   */
  private void verifyRuleSetFile(VirtualFile file) {
    TypeSystem.pushModule(getModule());
    try {
      for (String typeName : TypeUtil.getTypesForFile(getModule(), file)) {
        IType type = TypeSystem.getByFullName(typeName);
        if (!type.isValid()) {
          dispose();
          throw new StudioInvalidInputException(file.getName() + " is not a valid Rule set file");
        }
      }
    } finally {
      TypeSystem.popModule(getModule());
    }
  }

  // Walks up out of nested rule folders and maps the top one to its .grs rule set file
  private static VirtualFile getActualRuleFile(VirtualFile file) {
    // Example: for rules/Foo_dir/Bar_dir/R.gr the loop stops at Foo_dir, and the branch below maps
    // it to rules/Foo.grs. A file whose parent does not end in "_dir" is returned unchanged.
    while (file.getParent().getName().endsWith(DIR)) {
      file = file.getParent();
    }
    if (file.getName().endsWith(DIR)) {
      String path = file.getPath();
      String substring = path.substring(0, path.length() - (DIR).length()) + ".grs";
      return ((IDEAFile) CommonServices.getFileSystem().getIFile(new File(substring))).getVirtualFile();
    }
    return file;
  }

  /**
   * Any failure while reading the rule set disposes the editor and is rethrown as
   * StudioInvalidInputException with the original cause.
   */
  protected IView createView() {
    TypeSystem.pushModule(getModule());
    try {
      IView view = new RuleSetView(RuleEditorUtil.read(getVirtualFile()), this);
      return view;
    } catch (Exception e) {
      dispose();
      throw new StudioInvalidInputException(getVirtualFile().getName() + " is not a valid Rule set file", e);
    } finally {
      TypeSystem.popModule(getModule());
    }
  }

  /**
   * Depth-first, pre-order search; returns the first node whose rule file equals the given file,
   * or null if none matches.
   */
  private RuleTreeNode findRule(RuleTreeNode root, VirtualFile file) {
    RuleTreeNode node = null;
    if (root.getRuleFile().equals(file)) {
      return root;
    }

    for (RuleTreeNode child : root.getChildren()) {
      node = findRule(child, file);
      if (node != null) {
        break;
      }
    }

    return node;
  }

  @Override
  public Editor getGosuEditorAt(OpenFileDescriptor desc) {
    // Other descriptors yield null. For a rule descriptor, the rule is selected in the tree first
    // so that the view's rule editor shows it, and then its underlying editor is returned.
    if (desc instanceof RuleOpenFileDescriptor) {
      RuleOpenFileDescriptor rofd = (RuleOpenFileDescriptor) desc;
      VirtualFile ruleFile = rofd.getRuleFile();
      RuleSetView view = (RuleSetView) getView();
      RuleTreeNode rule = findRule(view.getRoot(), ruleFile);
      view.selectTreeRule(rule);
      RuleEditor ruleEditor = view.getRuleEditor();
      if (ruleEditor != null) {
        LightweightGosuEditor gosuEditor = ruleEditor.getGosuEditor();
        if (gosuEditor != null) {
          return gosuEditor.getEditor().getEditor();
        }
      }
    }
    return null;
  }

  /**
   * Opens a rule file inside its rule set instead of on its own: the standalone editor is closed,
   * the .grs file is opened, and the caret moves to the rule's offset. This relies on the first
   * editor opened for the rule set being an IJRuleEditor.
   */
  public void navigateTo(@NotNull Navigatable navigatable) {
    OpenFileDescriptor desc = (OpenFileDescriptor) navigatable;
    VirtualFile ruleFile = desc.getFile();
    if (RuleUtil.isRuleFile(ruleFile)) {
      VirtualFile ruleSetFile = GosuRuleFileProvider.getRuleSetFileFromRuleFile(ruleFile);
      FileEditorManager edmgr = FileEditorManagerImpl.getInstance(project);
      edmgr.closeFile(ruleFile);
      FileEditor[] fileEditors = edmgr.openFile(ruleSetFile, true);
      RuleOpenFileDescriptor rofd = new RuleOpenFileDescriptor(project, ruleSetFile, ruleFile, desc.getOffset());
      IJRuleEditor ruleEditor = (IJRuleEditor) fileEditors[0];
      Editor editor = ruleEditor.getGosuEditorAt(rofd);
      if (editor != null)
      {
        ruleEditor.navigateIn(editor, rofd.getOffset());
      }
    }
  }

  @Override
  protected void init(Project project, VirtualFile file, String name) {
    // Files of the set that have no document are skipped, so the array can be shorter than the
    // file list.
    List<VirtualFile> files = RuleEditorUtil.getVirtualFilesForRuleSet(file);
    List<Document> docs = new ArrayList<Document>();
    for (VirtualFile virtualFile : files) {
      Document doc = FileDocumentManager.getInstance().getDocument(virtualFile);
      if (doc != null) {
        docs.add(doc);
      }
    }
    this.documents = docs.toArray(new Document[docs.size()]);
  }

  @Override
  public Document[] getDocuments() {
    return documents;
  }

  @Override
  protected void refreshUI(DocumentEvent event) {
    Document doc = event.getDocument();
    final VirtualFile vf = FileDocumentManager.getInstance().getFile(doc);
    // For a rule file, the view refreshes only when the presence of the RuleDisabled annotation
    // differs from the node's state. Adding the annotation to an enabled rule gives false versus
    // true and triggers a refresh; other edits to that rule do not.
    if (RuleUtil.isRuleFile(vf)) {
      RuleSetView view = (RuleSetView) getView();
      RuleTreeNode rule = findRule(view.getRoot(), vf);
      if (rule != null) {
        boolean prevStatus = rule.isRuleDisabled();
        boolean currentStatus = doc.getText().contains("@gw.rules.RuleDisabled");
        if (prevStatus != currentStatus) {
          getView().refresh();
        }
      }
    } else if (RuleUtil.isRuleSetFile(vf)) {
      final FileEditorManager manager = FileEditorManagerImpl.getInstance(project);
      // The rule set file is closed and reopened later on the event thread.
      ApplicationManager.getApplication().invokeLater(new Runnable() {
        public void run() {
          manager.closeFile(vf);
          manager.openFile(vf, true);
        }
      });

    } else {
      getView().refresh();
    }
  }

  /**
   * Mirrors problems in the set's rule files onto the rule set file as one informational marker,
   * so the .grs file is flagged while any rule has problems.
   */
  private class RuleProblemListener extends WolfTheProblemSolver.ProblemListener {
    public void problemsAppeared(@NotNull VirtualFile file) {
      if (isMyFile(file)) {
        reportProblems();
      }
    }

    /**
     * The marker is removed only when no rule file of the set still has problems; otherwise it is
     * reported again.
     */
    public void problemsDisappeared(@NotNull VirtualFile file) {
      if (isMyFile(file)) {
        WolfTheProblemSolver wolf = WolfTheProblemSolver.getInstance(IJRuleEditor.this.getProject());
        List<VirtualFile> files = RuleEditorUtil.getVirtualFilesForRuleSet(getVirtualFile());
        for (VirtualFile vf : files) {
          if (RuleUtil.isRuleFile(vf) && wolf.isProblemFile(vf)) {
            reportProblems();
            return;
          }
        }
        wolf.clearProblems(getVirtualFile());
      }
    }

    private void reportProblems() {
      WolfTheProblemSolver.getInstance(IJRuleEditor.this.getProject())
          .reportProblems(getVirtualFile(), Collections.singletonList(createProblem()));
    }

    private boolean isMyFile(VirtualFile file) {
      return RuleUtil.isRuleFile(file) && RuleEditorUtil.getVirtualFilesForRuleSet(getVirtualFile()).contains(file);
    }

    /**
     * Zero-length INFORMATION highlight at offset 0; it only marks the file as having problems.
     */
    private Problem createProblem() {
      return new ProblemImpl(
          getVirtualFile(), HighlightInfo.newHighlightInfo(HighlightInfoType.INFORMATION)
            .range(0, 0)
            .createUnconditionally(),
          false);
    }
  }

}
