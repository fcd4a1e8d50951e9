/*
 * Creates a new rule set under a folder of the rules package. updateImpl shows and enables the
 * action only when the selected file's qualified name starts with "rules.". actionPerformed uses
 * the selected folder, or the folder of a selected .grs file, pushes that folder's module, asks
 * for a name through NewRuleSetDialog, builds a RuleSetNode, and writes it with
 * RuleEditorUtil.create. It then selects the new file in the IDE view, and the module is popped in
 * finally on every path.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.pl.util.StringUtil;
import gw.plugin.ij.actions.TypeSystemAwareAction;
import gw.plugin.ij.util.GosuModuleUtil;

public class NewRuleSetAction extends TypeSystemAwareAction
{
  public NewRuleSetAction()
  {
    super(StudioIcons.RULESET_FOLDER);
  }

  protected String getText()
  {
    return RulesBundle.message("RuleSetCreator.RuleSet");
  }

  public void actionPerformed(AnActionEvent e) {
    VirtualFile parent = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (parent == null) {
      return;
    }

    if ("grs".equals(parent.getExtension())) {
      parent = parent.getParent();
    }

    // The module is pushed before the dialog opens, so an early return on cancel still pops it in
    // the finally block.
    IModule module = GosuModuleUtil.findModuleForFile(parent, (Project) e.getData(PlatformDataKeys.PROJECT));
    try {
      TypeSystem.pushModule(module);

      NewRuleSetDialog dialog = new NewRuleSetDialog(parent);
      dialog.setVisible(true);
      if (!dialog.isOk()) {
        return;
      }

      final String fullName = dialog.getRuleSetName();

      String name = StringUtil.makeIdentifier(fullName);
      // Example: a parent whose qualified name is rules.Validation and the name MyRules give the
      // class name rules.Validation.MyRules.
      String strRuleSetClassName = RuleEditorUtil.getQualifiedName( parent ) + '.' + name;
      RuleSetNode node = null;
      node = new RuleSetNode(strRuleSetClassName, null);
      node.setRuleName( fullName );
      node.setRelativeName( name );
      node.setRuleSetDescription( dialog.getDescription() );
      node.setRuleTypeName( dialog.getTypeName() );
      try {
        RuleEditorUtil.create(node, parent, "", "", "");
      }
      catch (Exception ex) {
        // A failed create is reported, and the code still goes on to look for the file below.
        MessageDisplay.displayError(ex);
      }

      // The lookup uses the name as typed, not its identifier form, and selection is skipped if no
      // such child exists or no IDE view is available.
      VirtualFile newRuleSet = parent.findChild( fullName + ".grs" );
      IdeView view = (IdeView) LangDataKeys.IDE_VIEW.getData(e.getDataContext());
      if (newRuleSet != null && view != null) {
        PsiFile psiFile = PsiManager.getInstance(StudioUtilities.getDefaultProject()).findFile(newRuleSet);
        view.selectElement(psiFile);
      }
    } finally {
      TypeSystem.popModule(module);
    }
  }

  public void updateImpl(AnActionEvent e) {
    Presentation presentation = e.getPresentation();
    VirtualFile selection = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);
    boolean enabled = false;

    if (selection != null) {
      try {
        String fqn = RuleEditorUtil.getQualifiedName(selection);
        enabled = fqn != null && fqn.startsWith("rules.");
      } catch (Exception ex) {
        // A failure while computing the qualified name leaves the action hidden and disabled.
        ex.printStackTrace();
      }
    }

    presentation.setVisible(enabled);
    presentation.setEnabled(enabled);
  }
}
