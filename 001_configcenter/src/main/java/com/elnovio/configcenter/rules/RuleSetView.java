/*
 * Shows one rule set as a tree above an editor pane for the selected node, and mirrors every tree
 * edit into the rule files on disk. The constructor runs configUi to build the widgets and then
 * editRuleSet to install a RuleTreeModel over _ruleSetNode and select the root. New, rename, move,
 * copy, paste, delete and root-entity changes check acceptEdit first and often run inside a named
 * command from RuleEditorUtil.runInCommand. They push this view's module onto TypeSystem and pop
 * it in a finally block. Changes across parents delete and recreate rule files from their uses,
 * condition and action texts, while reordering within one parent only rewrites the parent's order
 * file. _ruleEditorPanel is shared state: each replacement disposes the previous panel's editor.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.commons.util.CloneUtil;
import com.elnovio.configcenter.actions.CutCopyPasteDeleteProvider;
import com.elnovio.configcenter.dragtree.JDragTree;
import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.splitpane.SplitPane;
import com.elnovio.configcenter.util.BaseValidator;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.view.AbstractView;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Anchor;
import com.intellij.openapi.actionSystem.Constraints;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.UIUtil;
import com.jgoodies.common.base.Strings;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.pl.util.StringUtil;
import gw.plugin.ij.util.ExceptionUtil;
import gw.plugin.ij.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.StringUtils;

/**
 * The view is its own Swing component, since getComponent returns this. It owns clipboard contents
 * for its copies, and as a Disposable it closes the current rule editor when disposed.
 */
public class RuleSetView extends AbstractView implements ClipboardOwner, Disposable {

  /**
   * Taken once from getModule() in the constructor and passed to RuleNode.delete whenever a rule's
   * files are removed.
   */
  private String moduleName;
  /**
   * Root of the shown rule set; editRuleSet builds the tree model from it, and refresh replaces it
   * with a node freshly read from the view's file.
   */
  private RuleSetNode _ruleSetNode;
  private RuleSetDescriptionPanel _ruleSetDescription;
  /**
   * Stays without a model until editRuleSet runs; canClipCopy, canDelete, delete and
   * getClipCopyContents all require this tree to own the focus.
   */
  private JDragTree _tree;
  private JBScrollPane _resourceTreePanel;
  /**
   * Holds either the rule-set description panel or the current rule editor panel in its center,
   * never both; hidden until editRuleSet shows it.
   */
  private JPanel _editorContainer;
  private SplitPane _ruleSplitPane;
  /**
   * Static, so every view shares one flavor; clipPaste only accepts contents that support it.
   */
  private static RuleDataFlavor dataFlavor = new RuleDataFlavor();
  /**
   * Replaced on each editRuleNode call; createRuleEditorPanel disposes the editor of the panel
   * held here before the field is reassigned.
   */
  private RuleEditorPanel _ruleEditorPanel;


  public RuleSetView(RuleSetNode ruleSetNode, StudioEditor editor) {
    super(editor, false);
    setLayout( new BorderLayout());

    _ruleSetNode = ruleSetNode;
    // getModule() is called after super(...), which is given the editor the module comes from.
    moduleName = getModule().getName();

    // The fields must be set before init, because editRuleSet reads _ruleSetNode to build the tree
    // model.
    init();
  }

  public JComponent getComponent() {
    return this;
  }

  @Override
  public void init() {
    // Must come first, since editRuleSet uses the tree, editor container and split pane that
    // configUi creates.
    configUi();

    editRuleSet();
  }

  public void dispose() {
    try {
      commitChanges();
    }
    catch (IOException e) {
      // Failures are only printed, so the editor below is still disposed.
      e.printStackTrace();
    }

    if( _ruleEditorPanel != null && _ruleEditorPanel.getRuleEditor() != null ) {
      Disposer.dispose( _ruleEditorPanel.getRuleEditor() );
    }
  }

  public String getDisplayName() {
    return _ruleSetNode.getRuleName();
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.RULESET_FOLDER;
  }

  public void activateUI(boolean bActivate) {
    if (bActivate) {
      // The bundle text is used both as the action id and as the group name. The null check means
      // the menu group is built and added to the main menu only while nothing is registered under
      // that id, so activating another rule view does not add a second menu.
      String ruleMainMenuID = RulesBundle.message("Menu.Rule");
      if(ActionManager.getInstance().getAction(ruleMainMenuID) == null) {
        DefaultActionGroup ruleMainMenu = new DefaultActionGroup(ruleMainMenuID, true) {
          public void update(AnActionEvent e) {
            // Evaluated on every update, so the menu is visible only while the active view is a
            // rule set view.
            e.getPresentation().setVisible(StudioUtilities.getActiveView() instanceof RuleSetView);
          }
        };
        ruleMainMenu.add(ActionManager.getInstance().getAction("Rule.New"));
        ruleMainMenu.add(ActionManager.getInstance().getAction("Rule.Rename"));
        ruleMainMenu.add(ActionManager.getInstance().getAction("Rule.ChangeRootEntity"));
        ActionManager.getInstance().registerAction(ruleMainMenuID, ruleMainMenu);

        DefaultActionGroup mainMenuGroup = (DefaultActionGroup) ActionManager.getInstance().getAction("MainMenu");
        mainMenuGroup.add(ruleMainMenu, new Constraints(Anchor.AFTER, "RunMenu"));
      }
    }
  }


  /**
   * Rewrites entity references in every file of the rule set and then updates the in-memory types.
   * Example with new name "Policy": in the rule set file "bean : entity.Claim" becomes "bean :
   * entity.Policy", and in a rule file "claim : entity.Claim" becomes "policy : entity.Policy".
   * Nothing changes if the dialog is cancelled or the edit is refused.
   */
  public void changeRootEntity(RuleSetNode node) {
    ChangeEntityDialog dialog = new ChangeEntityDialog();
    dialog.setVisible(true);
    if (dialog.isOk()) {
      String newEntityName = dialog.getNewEntityName();
      if (acceptEdit()) {
        RuleTreeNode selectedRule = getSelectedRule();
        // Selection is cleared while the files are rewritten and set again at the end on the same
        // node object.
        selectTreeRule(null);
        StudioEditor studioEditor = node.getRuleSetView().getStudioEditor();
        for (VirtualFile file : RuleEditorUtil.getVirtualFilesForRuleSet(node.getRuleFile())) {
          // Text is taken from the open document, not from disk, so unsaved edits are rewritten
          // too.
          String fileContents = FileDocumentManager.getInstance().getDocument(file).getText();
          if (RuleUtil.isRuleSetFile(file)) {
            StudioUtilities.setVirtualFileText(studioEditor, file,
                    fileContents.replaceAll("bean\\s*:\\s*entity.[a-zA-Z0-9]*", "bean : entity." + newEntityName));
          } else if (RuleUtil.isRuleFile(file)) {
            StudioUtilities.setVirtualFileText(studioEditor, file,
                    fileContents.replaceAll("[a-zA-Z0-9]*\\s*:\\s*entity.[a-zA-Z0-9]*", StringUtils.uncapitalize(newEntityName) + " : entity." + newEntityName));
          }
        }
        // Keeps the node tree in step with the rewritten text; the type name carries the "entity."
        // prefix, while the children get the bare name.
        node.setRuleTypeName("entity." + newEntityName);
        RuleEditorUtil.updateRulesTypeName(node.getChildren(), newEntityName);
        selectTreeRule(selectedRule);
      }
    }
  }

  @Override
  public void refresh() {
    RuleTreeNode selectedRule = getSelectedRule();
    // The qualified class name is remembered because reading the file below builds new node
    // objects, so the old node cannot be reselected directly.
    String selectedRuleName = selectedRule == null ? null : selectedRule.getQualifiedClassName();

    _ruleSetNode = RuleEditorUtil.read( getVirtualFile() );
    RuleTreeNode newSelectedRuleNode = _ruleSetNode.getRuleByQualifiedName( selectedRuleName );
    // editRuleSet selects row 0, the root; the old rule is selected afterwards only when a rule of
    // the same name exists in the reread tree.
    editRuleSet();
    if (newSelectedRuleNode != null) {
      selectTreeRule( newSelectedRuleNode );
    }
  }

  @Override
  public boolean isDirty() {
    return false;
  }

  public synchronized void commitChanges() throws IOException {
  }

  @Override
  public boolean canClipCut(Clipboard c) {
    // Both checks require tree focus and a selected node that has a parent, so the root rule set
    // can never be cut.
    return canClipCopy(c) && canDelete();
  }

  @Override
  public boolean canClipCopy(Clipboard c) {
    if (_tree.isFocusOwner()) {
      RuleTreeNode ruleSelection = getSelectedRule();
      // A null parent marks the root rule set, which is excluded from copying.
      if (ruleSelection != null && ruleSelection.getParent() != null) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean canClipPaste(Clipboard clipboard) {
    return true;
  }

  @Override
  public boolean canDuplicate() {
    // canClipCopy ignores its clipboard argument, so null is passed.
    return canClipCopy(null);
  }

  @Override
  public void clipCut(Clipboard clipboard) {
    // Copy runs first so the rule is on the clipboard before delete removes its files.
    clipCopy(clipboard);
    delete();
  }

  @Override
  public void clipCopy(Clipboard clipboard) {
    try {
      // Pop is in finally so the type system's module stack is restored even if copying throws.
      TypeSystem.pushModule(getModule());
      clipCopyNow(clipboard);
    }
    finally {
      TypeSystem.popModule(getModule());
    }
  }

  @Override
  public void clipPaste(final Clipboard clipboard) {
    try {
      TypeSystem.pushModule( getModule() );
      // Focus is read before acceptEdit, which may show a dialog and move the focus.
      final boolean treePaste = _tree.hasFocus();
      if (!acceptEdit()) {
        return;
      }

      Transferable t = clipboard.getContents( this );
      if (t == null) {
        return;
      }

      // Only a paste into the focused tree with rule contents does anything; any other contents
      // are ignored without a message.
      if (treePaste && t.isDataFlavorSupported(dataFlavor)) {
        final RuleTreeNode ruleSelection = getSelectedRule();
        if (ruleSelection != null) {
          // Wrapped in one named command so the paste is a single step for the platform.
          RuleEditorUtil.runInCommand( getProject(), "Paste rule " + ruleSelection.getRuleName(),
                  new Runnable() {
                    public void run() {
                      clipPasteNow( t, ruleSelection );
                    }
                  });
        }
      }
    }
    finally {
      TypeSystem.popModule( getModule() );
    }
  }

  @Override
  public void duplicate() {
    // The selected rule is copied to a clipboard of its own and pasted right after itself.
    Clipboard clipboard = new Clipboard("Duplicate");
    // Copy only produces contents while the tree owns the focus; otherwise this clipboard stays
    // empty and clipPaste returns when it finds no contents.
    clipCopy(clipboard);
    clipPaste(clipboard);
  }

  public RuleSetNode getRuleSetNode() {
    return _ruleSetNode;
  }

  public void selectTreeRule(RuleTreeNode rule) {
    // Null clears the selection instead of building a path.
    if (rule == null) {
      _tree.clearSelection();
      return;
    }

    RuleTreeModel model = (RuleTreeModel)_tree.getModel();
    // The path is built from the model's root down to the node; the node must be in the current
    // model.
    TreeNode[] rulePath = model.getPathToRoot(rule);
    TreePath path = new TreePath(rulePath);
    _tree.scrollPathToVisible(path); // this expands all parents
    _tree.setSelectionPath(path);
  }

  public RuleTreeNode getSelectedRule() {
    TreePath path = _tree.getSelectionPath();
    // Returns null both when nothing is selected and when the last path element is not a rule tree
    // node.
    if (path != null && path.getLastPathComponent() instanceof RuleTreeNode) {
      return (RuleTreeNode) path.getLastPathComponent();
    }
    return null;
  }

  /**
   * Moves source next to target, before it or, with bAfter, after it. Moving a node into its own
   * subtree or onto itself is ignored.
   */
  void moveTreeTo(RuleNode source, RuleNode target, boolean bAfter) {
    if (source.isAncestorOf(target)) {
      return;
    }
    if (source == target) {
      return;
    }

    if (acceptEdit()) {
      // Captured before removal, because the source's tree paths vanish once it leaves the model.
      BooleanTree expansionState = getExpansionState(source);
      boolean bMoveInSameParent = source.getParent() == target.getParent();
      String uses = "";
      String cond = "";
      String action = "";
      if (!bMoveInSameParent) {
        // Store the uses, cond and action statements
        uses = RuleEditorUtil.getUses(source.getRuleFile());
        cond = RuleEditorUtil.getCondition(source.getRuleFile());
        action = RuleEditorUtil.getAction(source.getRuleFile());
      }

      removeRule(source, bMoveInSameParent);

      RuleTreeNode parent = (RuleTreeNode) target.getParent();
      // Computed after removal, so the index reflects the shortened child list. Example with
      // siblings A, B, C and A moved after C: after removal C is at 1, A is inserted at 2, giving
      // B, C, A.
      int iIndex = parent.getIndex(target) + (bAfter ? 1 : 0);
      insertTreeSilent(source, parent, iIndex, bMoveInSameParent, uses, cond, action);
      restoreExpansionState(source, expansionState);
    }
  }

  /**
   * Builds a BooleanTree mirroring the node's subtree in child order; each entry records whether
   * that node's path is expanded.
   */
  BooleanTree getExpansionState(RuleNode node) {
    BooleanTree expansionState = new BooleanTree();

    TreePath path = StudioUtilities.getTreePath(node);
    expansionState._value = _tree.isExpanded(path);

    for (RuleNode child : node.getChildren()) {
      expansionState._children.add(getExpansionState(child));
    }
    return expansionState;
  }

  void restoreExpansionState(RuleNode node, BooleanTree state) {
    // Only expanded nodes are descended into, so collapsed subtrees keep the default state.
    // Children are matched by position, and since BooleanTree keeps identity equality, indexOf
    // gives each child's own index.
    if (state._value) {
      _tree.expandPath(StudioUtilities.getTreePath(node));
      for (BooleanTree child : state._children) {
        restoreExpansionState(node.getChildAt(state._children.indexOf(child)), child);
      }
    }
  }

  /**
   * Inserts a clone of source next to target with fresh files. Passing false for same-parent makes
   * the clone's name unique and creates new files from the source's uses, condition and action.
   * Errors are shown as non-fatal messages.
   */
  void copyTreeTo(RuleNode source, RuleNode target, boolean bAfter) {
    if (acceptEdit()) {
      try {
        RuleNode copy = (RuleNode) source.clone();
        RuleTreeNode parent = (RuleTreeNode) target.getParent();
        int iIndex = parent.getIndex(target) + (bAfter ? 1 : 0);
        String uses = RuleEditorUtil.getUses(source.getRuleFile());
        String cond = RuleEditorUtil.getCondition(source.getRuleFile());
        String action = RuleEditorUtil.getAction(source.getRuleFile());
        insertTreeSilent(copy, parent, iIndex, false, uses, cond, action);
      } catch (Exception e) {
        ExceptionUtil.showNonFatalError(null, e);
      }
    }
  }

  void insertTree(RuleNode ruleTree, final RuleTreeNode parent, final String uses, final String cond, final String action) {
    // Appends ruleTree as the last child of parent.
    insertTreeSilent(ruleTree, parent, false, uses, cond, action);
  }

  boolean insertTreeSilent(final RuleNode ruleTree, final RuleTreeNode parent, boolean bMoveInSameParent, String uses, String cond, String action) {
    // Inserts at parent.getChildCount(), i.e. after the current last child.
    return insertTreeSilent(ruleTree, parent, parent.getChildCount(), bMoveInSameParent, uses, cond, action);
  }

  /**
   * Adds ruleTree to the model at iIndex and writes its files. A new or cross-parent node is
   * renamed to be unique among the parent's children, and its relative name becomes the identifier
   * form of that name. Example: with "Check" present, an inserted "Check" becomes "Check.1".
   * Always returns true.
   */
  boolean insertTreeSilent(final RuleNode ruleTree, final RuleTreeNode parent, final int iIndex, boolean bMoveInSameParent, String uses, String cond, String action) {
    if (getSelectedRule() != null) {
      try {
        commitChanges();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    if (parent != null) {
      String strRuleName = ruleTree.getRuleName();
      // A move within the same parent keeps its name, because the node was already unique among
      // these children.
      ruleTree.setRuleName(bMoveInSameParent ? strRuleName : makeRuleNameUnique(strRuleName, parent));
      ruleTree.setRelativeName(StringUtil.makeIdentifier(ruleTree.getRuleName()));
    }

    ((RuleTreeModel) _tree.getModel()).insertNodeInto(ruleTree, parent, iIndex);
    IModule module = getModule();
    try {
      TypeSystem.pushModule( module );
      if (!bMoveInSameParent) {
        // Creates files for the whole node under the parent's rule file; a same-parent move only
        // rewrites the parent's order file instead.
        RuleEditorUtil.create(ruleTree, parent.getRuleFile(), uses, cond, action);
      } else {
        RuleEditorUtil.updateOrderFile(parent, null, false);
      }
    }
    finally {
      TypeSystem.popModule(module);
    }
    // Selection is deferred to the event queue so the tree handles the insertion events before the
    // new node is selected.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        try {
          selectTreeRule(ruleTree);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    return true;
  }

  /**
   * Prompts for a name unique among the selected rule's children and creates the rule in a named
   * command; cancelling the prompt creates nothing.
   */
  public void addNewRule() {
    if (!acceptEdit()) {
      return;
    }
    final String        name = promtRuleName(RulesBundle.message("RuleSetView.Rule_Name"), getSelectedRule());
    if (name != null) {
      RuleEditorUtil.runInCommand( getProject(), "Create " + name + " rule", new Runnable() {
        public void run() {
          createNewRule( name );
        }
      });
    }
  }

  void createNewRule(final String strRuleName) {
    // Checked again because this also runs inside the command started by addNewRule.
    if (!acceptEdit()) {
      return;
    }

    RuleTreeNode ruleSelection = getSelectedRule();
    if (ruleSelection == null) {
      // With nothing selected, the new rule becomes a child of the root rule set.
      ruleSelection = getRuleSetNode();
    }

    final RuleNode newRuleTree = new RuleNode(StringUtil.makeIdentifier(strRuleName), strRuleName, getRuleSetNode().getRuleType());
    // A new rule starts with empty uses and action and a condition of "return true".
    insertTree(newRuleTree, ruleSelection, "", "return true", "");
  }

  private String makeRuleNameUnique(String strRuleName) {
    // Uses the selected rule as the scope, which is how promtRuleName builds its initial value.
    return makeRuleNameUnique( strRuleName, getSelectedRule() );
  }

  /**
   * Appends ".1" until the name is free in parent. Example: with "Rule" and "Rule.1" present,
   * "Rule" becomes "Rule.1.1". A null parent returns the name unchanged.
   */
  private String makeRuleNameUnique(String strRuleName, RuleTreeNode parent) {
    // Rule name generation
    String strTestRuleName = strRuleName;
    while (isRuleDefined(strTestRuleName, parent)) {
      strTestRuleName += ".1";
    }
    return strTestRuleName;
  }

  /**
   * A name counts as taken when it equals a child's rule name or when its identifier form equals a
   * child's relative class name ignoring case. A null scope never has a match.
   */
  protected boolean isRuleDefined(String strRuleName, RuleTreeNode scope) {
    if (scope != null) {
      int iSize = scope.getChildCount();
      if (iSize > 0) {
        for (int i = 0; i < iSize; i++) {
          RuleNode currentRuleTree = (RuleNode) scope.getChildAt(i);
          if (strRuleName.equals(currentRuleTree.getRuleName()) ||
                  StringUtil.makeIdentifier(strRuleName).equalsIgnoreCase(currentRuleTree.getRelativeClassName())) {
            return true;
          }
        }
      }
    }

    return false;
  }

  public boolean canDelete() {
    // Same rule as copy: tree focus and a selected node with a parent.
    if (_tree.isFocusOwner()) {
      RuleTreeNode ruleSelection = getSelectedRule();
      if( ruleSelection != null && ruleSelection.getParent() != null) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void delete() {
    // Without tree focus nothing is deleted.
    if (_tree.isFocusOwner()) {
      removeRule();
    }
  }

  void deleteRuleSet(RuleSetNode ruleSelection) {
    final String action = RulesBundle.message("RuleSetView.delete");
    // The confirmation names the action and shows the rule set's name in bold inside an HTML
    // message.
    if (MessageDisplay.displayConfirmation("<html>" + RulesBundle.message("RuleSetView._html_Are_you_sure_you_want_to_", action, "<b>" + ruleSelection.getRuleName() + "</b>") + "</html>",
            2) == 2) {
      // Rule sets are not deleted here.
    }
  }

  /**
   * Fills the editor area for the node. Null clears the area only when it shows a rule editor. A
   * rule set node shows the description panel and an empty editor panel. A rule node gets a new
   * editor panel.
   */
  void editRuleNode(RuleTreeNode ruleTree) {
    if (ruleTree == null) {
      if (_editorContainer.isAncestorOf(_ruleEditorPanel)) {
        _editorContainer.removeAll();
        _editorContainer.revalidate();
        _editorContainer.repaint();
      }
      return;
    }

    if( ruleTree instanceof RuleSetNode) {
      _editorContainer.removeAll();
      _editorContainer.add(_ruleSetDescription, BorderLayout.CENTER);

      setRuleSetDescription();

      _editorContainer.revalidate();
      _editorContainer.repaint();
      // Still replaced for a rule set, so the previous rule's editor is disposed.
      _ruleEditorPanel = createRuleEditorPanel(null);
      return;
    }

    final RuleNode ruleNode = (RuleNode) ruleTree;
    _ruleEditorPanel = createRuleEditorPanel(ruleNode);
    if (!_editorContainer.isAncestorOf(_ruleEditorPanel)) {
      // Remembered before removeAll, because taking the focused component out of the container
      // loses the focus.
      final Component focusedComp = StudioUtilities.getFocus();
      boolean bFocus = _editorContainer.isAncestorOf( focusedComp );
      _editorContainer.removeAll();
      _editorContainer.add( _ruleEditorPanel, BorderLayout.CENTER );
      if( bFocus ) {
        // Focus moves into the new panel only if it was inside the editor area, letting the panel
        // choose the matching component.
        Component newFocusedComp = _ruleEditorPanel.restoreFocusFromPrevious( focusedComp );
        if( newFocusedComp != null ) {
          newFocusedComp.requestFocusInWindow();
        }
      }
      _editorContainer.revalidate();
      _editorContainer.repaint();
    }
    // Invalidating the editor and validating the view makes the layout recompute for the new
    // panel.
    _ruleEditorPanel.getRuleEditor().invalidate();
    validate();
  }

  public void removeRule() {
    if (acceptEdit()) {
      final RuleTreeNode selectedRule = getSelectedRule();
      if (selectedRule != null) {
        try {
          commitChanges();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
        // A rule is removed together with its descendants' files; a rule set selection goes to
        // deleteRuleSet instead.
        RuleEditorUtil.runInCommand(getProject(), "Delete Rule " + selectedRule.getRuleName(), new Runnable() {
          public void run() {
            if (selectedRule instanceof RuleNode) {
              removeRule((RuleNode) selectedRule, false);
            } else if (selectedRule instanceof RuleSetNode) {
              deleteRuleSet((RuleSetNode) selectedRule);
            }
          }
        });
      }
    }
  }

  /**
   * The selected row is recorded before removal and the row above is selected afterwards. Example:
   * removing at row 3 leaves row 2 selected. The row comes from the current selection, not from
   * ruleSelection.
   */
  public void removeRule(RuleNode ruleSelection, boolean bMoveInSameParent) {
    IModule module = getModule();
    try {
      TypeSystem.pushModule(module);
      int row = _tree.getRowForPath(_tree.getSelectionPath());
      if (!removeRuleSilent(ruleSelection, bMoveInSameParent)) {
        return;
      }
      _tree.setSelectionRow(row - 1);
    }
    finally {
      TypeSystem.popModule(module);
    }
  }

  /**
   * Removes the node from the model and tells the type system about its files; with
   * bMoveInSameParent the files are kept and only refreshed.
   */
  boolean removeRuleSilent(RuleNode ruleSelection, boolean bMoveInSameParent) {
    // Collect the files of the rule and all its descendants.
    Set<VirtualFile> ruleFiles = getRuleFiles(ruleSelection, new HashSet<VirtualFile>());

    if (getSelectedRule() != null) {
      try {
        commitChanges();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    if( !bMoveInSameParent ) {
      // Files are deleted only when the node leaves its parent; a same-parent move keeps them for
      // reinsertion.
      ruleSelection.delete( moduleName );
    }

    // Remove the node from the tree
    _tree.cancelEditing();
    ((RuleTreeModel) _tree.getModel()).removeNodeFromParent(ruleSelection);

    // Refresh the type system for the affected files
    try {
      // The type system is refreshed for every affected file under its lock, and only then told
      // the files were deleted, unless they were kept.
      TypeSystem.lock();
      // Each affected file is refreshed while the type system is locked, and the unlock is in
      // finally so a failure cannot leave it locked.
      for( VirtualFile file : ruleFiles ) {
        TypeSystem.refreshed( FileUtil.toIFile( file ) );
      }
    }
    finally {
      TypeSystem.unlock();
    }

    // Notify the type system that the files were deleted
    if( !bMoveInSameParent ) {
      // Sent after the lock is released, and only for files that were actually deleted.
      for( VirtualFile file : ruleFiles ) {
        TypeSystem.deleted( FileUtil.toIFile( file ) );
      }
    }

    return true;
  }

  /**
   * Post-order walk: descendants are added before the node itself. The set drops any file listed
   * twice.
   */
  private Set<VirtualFile> getRuleFiles( RuleNode node, Set<VirtualFile> files ) {
    for( RuleNode child : node.getChildren() ) {
      getRuleFiles( child, files );
    }

    files.add( node.getRuleFile() );

    return files;
  }

  public void renameSelectedRule() {
    final RuleTreeNode ruleNode = getSelectedRule();
    // Only rule nodes can be renamed; the root rule set or no selection returns at once.
    if (!(ruleNode instanceof RuleNode)) {
      return;
    }

    if (!acceptEdit()) {
      return;
    }

    final String oldName = ruleNode.getRuleName();
    // Uniqueness is checked among the rule's siblings; null means the prompt was cancelled.
    final String name = promtRuleName(oldName, ruleNode.getParent());
    if (name != null) {
      RuleEditorUtil.runInCommand(getProject(), "Rename rule " + oldName + " to " + name,
              new Runnable() {
                public void run() {
                  renameRuleSilent((RuleNode) ruleNode, name);
                  // The whole tree is reread from the file after the rename.
                  refresh();
                }
              });
    }
  }

  /**
   * The old files are deleted and recreated under the new name, so the uses, condition and action
   * must be read first.
   */
  void renameRuleSilent(RuleNode ruleSelection, String strRuleName) {
    IModule module = getModule();
    try {
      TypeSystem.pushModule(module);
      final String uses = RuleEditorUtil.getUses(ruleSelection.getRuleFile());
      final String cond = RuleEditorUtil.getCondition(ruleSelection.getRuleFile());
      final String action = RuleEditorUtil.getAction(ruleSelection.getRuleFile());
      ruleSelection.delete( moduleName );
      ruleSelection.setRuleName(strRuleName);
      RuleEditorUtil.create(ruleSelection, ruleSelection.getParent().getRuleFile(), uses, cond, action);
    }
    finally {
      TypeSystem.popModule(module);
    }

    _resourceTreePanel.repaint();
    selectTreeRule(ruleSelection);
    ((RuleTreeModel) _tree.getModel()).nodeChanged(ruleSelection);
  }

  /**
   * Flips the disabled flag of the named rule, passing reportUndo through. Names that are not
   * found, or that resolve to a non-rule node, are ignored.
   */
  public void activateRuleByQualifiedName(String name, boolean reportUndo) {
    RuleTreeNode rule = _ruleSetNode.getRuleByQualifiedName(name);
    if (rule instanceof RuleNode) {
      RuleNode ruleNode = (RuleNode)rule;
      ruleNode.setRuleDisabled(!ruleNode.isRuleDisabled(), reportUndo);
      _tree.repaint();
      selectTreeRule(ruleNode);
    }
  }

  protected boolean acceptEditRuleSet(boolean showDialog) {
    // Every edit permission is decided on the rule set's own file, whichever rule is being edited.
    return RuleEditorUtil.acceptEdit(_ruleSetNode.getRuleFile(), showDialog);
  }

  JTree getTree() {
    return _tree;
  }

  void displayContextMenu(RuleTreeNode ruleTree, int iXPos, int iYPos) {
    // No menu opens for a null node; otherwise one shared context menu is shown at the tree
    // coordinates given.
    if( ruleTree == null ) {
      return;
    }
    JPopupMenu contextMenu = RuleTreeContextMenu.instance().getContextMenu();

    contextMenu.show(_tree, iXPos, iYPos);
  }

  /**
   * Builds the widgets without any data. Drops, mouse clicks and selection changes are routed back
   * to this view through their handlers. The tree sits on top of the vertical split and the editor
   * container below it.
   */
  private void configUi() {
    _ruleSetDescription = new RuleSetDescriptionPanel();

    _tree = new JDragTree(new CutCopyPasteDeleteProvider(this));
    _tree.setModel(null);
    _tree.setRowHeight(18);
    _tree.setBackground(UIUtil.getTreeTextBackground());
    _tree.setForeground(UIUtil.getTreeTextForeground());

    _tree.addTreeNodeDroppedListener(new RuleTreeDropHandler(this));

    _tree.setCellRenderer(new RuleTreeNodeCellRenderer(getProject()));

    _tree.setEditable(true);
    RuleTreeNodeCellEditor _treeCellEditor = new RuleTreeNodeCellEditor(getProject());
    _tree.setCellEditor(_treeCellEditor);

    _tree.addMouseListener(new RuleTreeMouseListener(this));

    _tree.addTreeSelectionListener(new RuleTreeSelectionHandler( this ));

    _tree.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3) );
    _resourceTreePanel = new JBScrollPane(_tree);
    _resourceTreePanel.setFocusable( false  );
    _resourceTreePanel.setBorder( null );
    JPanel leftPanel = new JPanel( new BorderLayout() );
    leftPanel.add( _resourceTreePanel );

    // _ruleEditorPanel is still null here, so nothing is disposed by this call.
    _ruleEditorPanel = createRuleEditorPanel(null);
    _editorContainer = new JPanel( new BorderLayout() );
    // Hidden until editRuleSet has a model to show.
    _editorContainer.setVisible( false );
    _editorContainer.setBorder(null);
    _editorContainer.add( _ruleEditorPanel, BorderLayout.CENTER );
    _ruleSplitPane = new SplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT, leftPanel, _editorContainer);
    _ruleSplitPane.setGripBumps(false);
    _ruleSplitPane.setPosition(35);
  }


  @Override
  protected JComponent generateMainPanel() {
    return null;
  }

  private RuleEditorPanel createRuleEditorPanel(RuleNode ruleTree) {
    // The new panel is built before the old editor is disposed. Callers must store the result in
    // _ruleEditorPanel, because the next call disposes whatever editor that field holds.
    RuleEditorPanel ruleEditorPanel = new RuleEditorPanel( this, ruleTree);

    if( _ruleEditorPanel != null && _ruleEditorPanel.getRuleEditor() != null ) {
      Disposer.dispose( _ruleEditorPanel.getRuleEditor() );
    }

    return ruleEditorPanel;
  }

  private void editRuleSet() {
    // The wait cursor is reset in finally even when building the model fails.
    StudioUtilities.showWaitCursor(true, this);
    try {
      // Fill in the description once the tree selection has been set.
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          setRuleSetDescription();
        }
      });

      _editorContainer.setVisible( true );
      _tree.setModel(new RuleTreeModel( _ruleSetNode ));
      // Row 0 is the root rule set node.
      _tree.setSelectionRow(0);
      _tree.revalidate();
      // refresh calls this again and adds the same split pane, which takes the center slot again.
      add( _ruleSplitPane, BorderLayout.CENTER );
      _ruleSplitPane.repaint();
    }
    finally {
      StudioUtilities.showWaitCursor( false, this );
    }
  }

  void setRuleSetDescription() {
    // Only a selected root rule set has a description; any other selection leaves the panel as it
    // is.
    RuleTreeNode selection = getSelectedRule();

    if(!(selection instanceof RuleSetNode)) {
      return;
    }
    String description = calculateDescription(selection);
    _ruleSetDescription.setText(description);
  }

  private String calculateDescription(RuleTreeNode selection) {
    try {
      // The HTML template comes from the classpath and is filled by plain text replacement of its
      // placeholders.
      String description = gw.pl.util.FileUtil.readStreamAsString( getClass().getResourceAsStream( "/com/elnovio/configcenter/resources/RuleSetDescription.html" ), null );
      String ruleSetDescription = ((RuleSetNode) selection).getRuleSetDescription();
      // Rule sets without their own description get the fixed hint text instead.
      if(ruleSetDescription == null) {
        ruleSetDescription = "If this rule set is a default rule set, please annotate the rule set class with the <b>gw.rules.RuleSetDescription</b> annotation.<br><br>Thank you.";
      }

      description = description.replace("<%=RuleName%>", selection.getRuleName());
      description = description.replace("<%=RuleSetDescription%>", ruleSetDescription);
      description = description.replace("<%=RuleType%>", StringUtil.asStringOrEmpty(selection.getRuleType()) );
      // The status is "Inactive" for a disabled rule set and "Active" otherwise.
      description = description.replace("<%=RuleStatus%>", selection.isRuleDisabled() ? "Inactive" : "Active");

      return description;
    }
    catch( Throwable e ) {
      // Any failure, including a missing template, is rethrown unchecked.
      throw new RuntimeException( e );
    }

  }

  public RuleSetNode getRoot() {
    // Null until editRuleSet has installed a model.
    if (_tree.getModel() == null) {
      return null;
    }

    return (RuleSetNode)((RuleTreeModel)_tree.getModel()).getRoot();
  }

  public RuleEditor getRuleEditor() {
    return _ruleEditorPanel.getRuleEditor();
  }

  private void clipCopyNow(Clipboard clipboard) {
    try {
      // Pending edits are committed before the contents are built.
      commitChanges();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    try {
      Transferable contents = getClipCopyContents();
      if (contents == null) {
        // With no eligible selection the clipboard keeps its previous contents.
        return;
      }

      clipboard.setContents(contents, this);
    } catch (Exception e) {
      ExceptionUtil.showNonFatalError(null, e);
    }
  }

  /**
   * Builds transfer contents for the selected non-root rule, or returns null without tree focus.
   * The clone is detached from its parent and serialized as Base64, and the uses, condition and
   * action come from the original rule's file.
   */
  private Transferable getClipCopyContents() {
    Transferable contents = null;
    if (_tree.isFocusOwner()) {
      RuleTreeNode ruleSelection = getSelectedRule();
      if (ruleSelection != null && ruleSelection.getParent() != null) {
        RuleNode ruleCopy = (RuleNode)CloneUtil.clone(ruleSelection);
        ruleCopy.setParent(null);
        String currUses = RuleEditorUtil.getUses(ruleSelection.getRuleFile());
        String currCond = RuleEditorUtil.getCondition(ruleSelection.getRuleFile());
        String currAction = RuleEditorUtil.getAction(ruleSelection.getRuleFile());
        contents = new RuleTransfer(CloneUtil.serializeAsBase64String((RuleNode)ruleCopy), currAction, currCond, currUses);
      }
    }
    return contents;
  }

  private void clipPasteNow(Transferable t, RuleTreeNode ruleSelection) {
    try {
      // The file sections travel beside the serialized node and are used to recreate the files.
      RuleTransfer ruleTreeContent = (RuleTransfer) t.getTransferData(dataFlavor);
      String strSerRuleTree = ruleTreeContent.getSerializedRule();
      final String uses = ruleTreeContent.getUses();
      final String cond = ruleTreeContent.getCondition();
      final String action = ruleTreeContent.getAction();
      RuleNode pastedRule = (RuleNode) CloneUtil.deserializeFromBase64String(strSerRuleTree);
      if (pastedRule != null) {
        // The pasted subtree takes the selection's rule type, so it can come from a rule set of
        // another type.
        propagateRuleSetType(pastedRule, ruleSelection);
        RuleTreeNode parent = (RuleTreeNode) ruleSelection.getParent();
        final int iIndex;
        if (parent == null) {
          // Pasting onto the root makes the rule its first child. Otherwise it goes right after
          // the selection, e.g. selection at index 2 gives index 3.
          parent = ruleSelection;
          iIndex = 0;
        } else {
          iIndex = parent.getIndex(ruleSelection) + 1; // start after the selected node
        }

        // Passing false gives a unique name and new files for the pasted rule.
        insertTreeSilent(pastedRule, parent, iIndex, false, uses, cond, action);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Sets the rule type on the node and, recursively, on every descendant.
   */
  private void propagateRuleSetType( RuleNode ruleTree, RuleTreeNode ruleRoot ) {
    ruleTree.setRuleType( ruleRoot.getRuleType() );
    for (int i = 0; i < ruleTree.getChildCount(); i++) {
      propagateRuleSetType( (RuleNode) ruleTree.getChildAt(i), ruleRoot);
    }
  }

  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    // nothing
  }

  public boolean acceptEdit() {
    // Always asks with a dialog when the rule set is not editable.
    return acceptEditRuleSet( true );
  }

  public String promtRuleName(String initialName, RuleTreeNode scope) {
    // The initial value is made unique among the selected rule's children. Returns null when the
    // dialog is cancelled.
    return Messages.showInputDialog(getProject(), RulesBundle.message("NewRuleDialog.Rule_name_"), RulesBundle.message("NewRuleDialog.Rename_Rule"), Messages.getQuestionIcon(), makeRuleNameUnique(initialName),
            new BaseValidator() {
              @Override
              public boolean checkInput(String ruleName) {
                message = null;
                if (Strings.isBlank(ruleName)) {
                  message = RulesBundle.message("NewRuleDialog.Rule_sets_must_have_at_least_one");
                  return false;
                }
                // Names starting with a digit are rejected, e.g. "2ndRule".
                if( ruleName.matches("\\d+.*") ) {
                  message = RulesBundle.message("RuleSetView.RuleStartsWithANumber");
                  return false;
                }
                if( ruleName.equals(initialName) ) {
                  // The unchanged name is rejected without a message, so confirming requires an
                  // actual change.
                  return false;
                }
                if( isRuleDefined( ruleName, scope ) ) {
                  message = RulesBundle.message("RuleSetView.A_rule_with_the_name__", ruleName );
                  return false;
                }
                return true;
              }
            }
    );
  }
  /**
   * One entry per tree node: _value tells whether it was expanded, and _children follow the node's
   * child order.
   */
  class BooleanTree {
    private boolean _value;
    private List<BooleanTree> _children = new ArrayList<BooleanTree>();
  }
}
