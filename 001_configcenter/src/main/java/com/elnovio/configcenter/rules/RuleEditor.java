/*
 * Swing panel that embeds a Gosu source editor for one rule file inside a rule-set view. On
 * construction it first rewrites the file so the start and end markers stand on their own lines.
 * It then opens the editor and derives four ranges of surrounding boilerplate from the marker
 * positions. If the rewrite went through, the markers were found and no parse error falls inside
 * those ranges, it guards the ranges against edits and folds each under a fixed label. It also
 * adds a key listener that hides completion popups within guarded text. Disposing the inner editor
 * removes the listener and clears the guarded blocks.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.util.DesktopProperties;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.FoldingModel;
import com.intellij.openapi.editor.ReadOnlyFragmentModificationException;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.editor.actionSystem.ReadonlyFragmentModificationHandler;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.FoldingModelImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.parser.IParseIssue;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.plugin.ij.editors.LightweightGosuEditor;
import gw.plugin.ij.util.IFileAccessRequestor;
import gw.plugin.ij.util.TypeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class RuleEditor extends JPanel implements Disposable {
  private LightweightGosuEditor sourceEditor;
  private RuleNode _ruleNode;
  private RuleSetView _ruleSetView;
  /**
   * Four ranges in text order: the first line, the header from the first "@" through the first
   * start marker, the span from the first end marker to the last start marker, and the tail from
   * the last end marker to the end.
   */
  private Range[] ranges;
  private KeyListener keyListener;

  /**
   * start and end are character offsets into the document text.
   */
  private class Range {
    Range(int start, int end) {
      this.start = start;
      this.end = end;
    }

    int start;
    int end;
  }

  public RuleEditor(RuleSetView parent, RuleNode ruleNode, final Project project) {
    assert ruleNode != null;
    _ruleSetView = parent;
    _ruleNode = ruleNode;
    // Fixed at four entries; setRanges fills every slot, and both the guard creation and the fold
    // label array expect exactly four.
    ranges = new Range[4];

    keyListener = new KeyListener() {
      public void keyTyped(KeyEvent e) {}

      public void keyPressed(KeyEvent e) {}

      public void keyReleased(KeyEvent e) {
        // getRangeGuard returns a guard only when the current selection overlaps a guarded block,
        // so the completion lookup is dismissed only there.
        if (sourceEditor.getDocument().getRangeGuard(sourceEditor.getEditor().getEditor().getSelectionModel().getSelectionStart(), sourceEditor.getEditor().getEditor().getSelectionModel().getSelectionEnd()) != null) {
          LookupManager.getInstance(project).hideActiveLookup(); // hide auto-completion lookup
        }
      }
    };

    configureLayout(parent, project);
  }

  public LightweightGosuEditor getGosuEditor() {
    return sourceEditor;
  }

  public void repaint() {
    super.repaint();

    if (sourceEditor != null) {
      sourceEditor.getComponent().repaint();
    }
  }

  private boolean setRanges(String text) {
    // The start marker is 15 characters long, so a marker found at offset 40 makes range 1 end at
    // 55, just past the marker.
    int len = "/*start00rule*/".length();
    int startComment = text.indexOf("/*start00rule*/");
    int endComment = text.indexOf("/*end00rule*/");
    // If either marker is missing, no ranges are set and configureLayout skips guarding and
    // folding.
    if (startComment == -1 || endComment == -1) {
      return false;
    }
    int firstLine = text.indexOf("\n");
    int firstAt = text.indexOf("@");
    ranges[0] = new Range(0, firstLine);
    ranges[1] = new Range(firstAt, startComment + len);
    ranges[2] = new Range(endComment, text.lastIndexOf("/*start00rule*/") + len);
    ranges[3] = new Range(text.lastIndexOf("/*end00rule*/"), text.length());

    return true;
  }

  /**
   * Guarding is skipped when any type in the file is not a Gosu class, or when any parse issue
   * lies inside one of the ranges, so text with errors in the boilerplate stays editable.
   */
  private boolean areGuardedBlocksNeeded(VirtualFile file) {
    TypeSystem.pushModule(_ruleSetView.getModule());
    try {
      // The view's module is pushed so type lookups resolve within it; the finally block pops it
      // on every return path.
      for (String qualifiedName : TypeUtil.getTypesForFile(_ruleSetView.getModule(), file)) {
        IType type = TypeSystem.getByFullName(qualifiedName);
        if (!(type instanceof IGosuClass)) {
          return false;
        }
        IGosuClass klass = (IGosuClass) type;
        ParseResultsException e = klass.getParseResultsException();
        if (e != null && e.hasParseExceptions()) {
          for (IParseIssue issue : e.getParseExceptions()) {
            if (isIssueInRanges(issue)) {
              return false;
            }
          }
        }
      }
      return true;
    } finally {
      TypeSystem.popModule(_ruleSetView.getModule());
    }
  }

  /**
   * An issue matches only if the start offset of its line lies strictly inside a range; a line
   * starting exactly on a range boundary does not match.
   */
  private boolean isIssueInRanges(IParseIssue issue) {
    for (Range range : ranges) {
      int offset = sourceEditor.getDocument().getLineStartOffset(issue.getLine());
      if (range.start < offset && offset < range.end) {
        return true;
      }
    }
    return false;
  }

  void configureLayout(RuleSetView parent, Project project) {
    setLayout(new BorderLayout());

    final VirtualFile ruleVirtualFile = _ruleNode.getRuleFile();
    VirtualFile ruleSetFile = _ruleNode.getRoot().getRuleFile();

    // The rewrite runs before the editor is created, so the editor opens the reformatted text.
    boolean formatted = reformatRuleFile(ruleVirtualFile, ruleSetFile);
    sourceEditor = new LightweightGosuEditor(project, ruleVirtualFile, this, true) {
      public void dispose() {
        // Clears the file access requestor before the base disposal, then detaches the key
        // listener and drops the guarded blocks so the document no longer carries them.
        ruleVirtualFile.putUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR, null);
        super.dispose();
        sourceEditor.getContentComponent().removeKeyListener(keyListener);
        DocumentImpl doc = (DocumentImpl) sourceEditor.getDocument();
        doc.getGuardedBlocks().clear();
      }
    };
    sourceEditor.getEditor().getEditor().getSettings().setFoldingOutlineShown(false);
    sourceEditor.getComponent().setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()));
    final Document document = sourceEditor.getDocument();

    String text = document.getText();
    boolean areRangesSet = setRanges(text);

    // All three conditions must hold; a file that was not reformatted, or that has errors in its
    // boilerplate, opens fully editable and unfolded.
    if (areRangesSet && formatted && areGuardedBlocksNeeded(ruleVirtualFile)) {
      addGuardedBlocksAndFolding(document);
      changeBackgroundColor();

      sourceEditor.getContentComponent().addKeyListener(keyListener);
      // With this empty handler, an attempted edit inside a guarded block produces no message.
      EditorActionManager.getInstance().setReadonlyFragmentModificationHandler(document, new ReadonlyFragmentModificationHandler() {
        public void handle(ReadOnlyFragmentModificationException e) {
        }
      });
    }

    add(sourceEditor.getComponent());
  }

  /**
   * Returns true when there is no start marker or a newline already follows it; otherwise it
   * rewrites the text and returns false only if editing the rule-set file is refused.
   */
  private boolean reformatRuleFile(VirtualFile ruleFile, VirtualFile ruleSetFile) {
    Document document = FileDocumentManager.getInstance().getDocument(ruleFile);
    int lenStart = "/*start00rule*/".length();
    int lenReturn = "return".length();
    String text = document.getText();

    int indexStart = text.indexOf("/*start00rule*/");
    if (indexStart != -1 && text.charAt(indexStart + lenStart) != '\n') {
      int indexReturn = text.indexOf("return");
      if (indexReturn != -1 && indexReturn < indexStart) {
        String spaces = text.substring(indexReturn + lenReturn, indexStart);
        if ("".equals(spaces.trim())) {
          String returnAndComment = text.substring(indexReturn, indexStart + lenStart);
          text = text.replaceFirst(Pattern.quote(returnAndComment), "/*start00rule*/return ");
        }
      }
      // Every occurrence of both markers is wrapped in newlines, so each marker ends up on a line
      // of its own.
      text = text.replaceAll(Pattern.quote("/*start00rule*/"), "\n/*start00rule*/\n");
      String newText = text.replaceAll(Pattern.quote("/*end00rule*/"), "\n/*end00rule*/\n");

      if (RuleEditorUtil.acceptEdit(ruleSetFile)) {
        StudioUtilities.setVirtualFileText(_ruleSetView.getStudioEditor(), ruleFile, newText);
      } else {
        Messages.showMessageDialog("Please allow the editor to reformat this rule so that it can be displayed correctly",
            "Rule Editor", Messages.getWarningIcon());
        return false;
      }
    }
    return true;
  }

  private void changeBackgroundColor() {
    // Clears the read-only fragment background colour in this editor's colour scheme.
    sourceEditor.getEditor().getEditor().getColorsScheme().setColor(EditorColors.READONLY_FRAGMENT_BACKGROUND_COLOR, null);
  }

  private void addGuardedBlocksAndFolding(Document document) {
    // Blocks 1 to 3 extend one character past the marker-side ends so the newlines around the
    // markers are covered too; the first block grows to the left and the last to the right, so
    // insertions at the very start or end fall inside a guard.
    document.createGuardedBlock(ranges[0].start, ranges[0].end).setGreedyToLeft(true);
    document.createGuardedBlock(ranges[1].start - 1, ranges[1].end + 1);
    document.createGuardedBlock(ranges[2].start - 1, ranges[2].end + 1);
    document.createGuardedBlock(ranges[3].start - 1, ranges[3].end).setGreedyToRight(true);

    final FoldingModel foldingModel = sourceEditor.getEditor().getEditor().getFoldingModel();
    foldingModel.runBatchFoldingOperation(new Runnable() {
      public void run() {
        // Existing fold regions are removed first so each range ends up with exactly one fold.
        for (FoldRegion r : foldingModel.getAllFoldRegions()) {
          foldingModel.removeFoldRegion(r);
        }

        // Labels match ranges by index (USES, CONDITION, ACTION, END); the condition and action
        // labels show the node's symbol names and rule type name.
        String[] labels = {"USES:", String.format("CONDITION (%s : %s):", _ruleNode.getConditionSymbolName(), _ruleNode.getRuleTypeName()),
            String.format("ACTION (%s : %s, actions : gw.rules.Action):", _ruleNode.getActionSymbolName(), _ruleNode.getRuleTypeName()), "END"};
        for (int i = 0; i < ranges.length; ++i) {
          FoldRegion foldRegion = ((FoldingModelImpl) foldingModel).createFoldRegion(ranges[i].start, ranges[i].end, labels[i], null, true);
          // Each region starts collapsed, so only its label shows in place of the boilerplate.
          foldRegion.setExpanded(false);
          foldingModel.addFoldRegion(foldRegion);
        }
      }
    });
  }

  /**
   * Empty; cleanup of the embedded editor is in the dispose override of the anonymous
   * LightweightGosuEditor above.
   */
  public void dispose() {}

  /**
   * Walks up from the previously focused component until it reaches a Window. If an enclosing
   * RuleEditor's content component contains that component, it returns this editor's component;
   * otherwise it returns null.
   */
  public Component restoreFocusFromPrevious(Component saveFocusOwner) {
    if (saveFocusOwner == null) {
      return null;
    }
    Container p = saveFocusOwner.getParent();
    while (p != null && !(p instanceof Window)) {
      if (p instanceof RuleEditor && ((RuleEditor) p).getGosuEditor().getContentComponent().isAncestorOf(saveFocusOwner)) {
        return getGosuEditor().getComponent();
      }
      p = p.getParent();
    }
    return null;
  }
}
