/*
 * Supplies the add actions for the typelist editor's context menu. These are the generic add-node
 * actions from a shared AddActionUtil, then a separator, then dedicated actions for category and
 * include/exclude filter membership. The anonymous subclass held in ADD_ACTION_UTIL overrides both
 * the collecting method and the per-type hook that turns child fields into add-node actions. The
 * static getAddActions is the entry point, and it always asks for override-aware actions and
 * parent traversal.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AddActionUtil;
import com.elnovio.configcenter.metadata.actions.OverrideAwareAddNodeAction;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.configcenter.metadata.typelist.categories.AddToCategoryAction;
import com.elnovio.configcenter.metadata.typelist.filters.AddToFilterAction;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.io.File;
import java.util.Collection;
import java.util.Set;

import javax.swing.JTree;

public class TypelistActionUtil {
  /**
   * A single shared instance that serves every call to getAddActions.
   */
  private static AddActionUtil ADD_ACTION_UTIL = new AddActionUtil() {
    public Collection<AnAction> getAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable,
                                              ActionPredicate editPredicate, Document document, File file,
                                              boolean overrideAware, boolean traverseParents) {
      Collection<AnAction> result = super.getAddActions(selectedNode, tree, treeTable, editPredicate, document, file, 
          overrideAware, traverseParents);
      // The separator is added only when generic actions come before it; an empty base result
      // starts directly with the category action.
      if (!result.isEmpty()) {
        result.add(new Separator());
      }
      // These three actions are appended on every call, whatever node is selected.
      result.add(new AddToCategoryAction(tree, treeTable, editPredicate, document, file));
      result.add(new AddToFilterAction(
          TypelistBundle.message("IncludeIntoFilter.dots"), AddToFilterAction.FilterType.INCLUDE, tree, treeTable,
          editPredicate, document, file));
      result.add(new AddToFilterAction(
          TypelistBundle.message("ExcludeFromFilter.dots"), AddToFilterAction.FilterType.EXCLUDE, tree, treeTable,
          editPredicate, document, file));

      return result;
    }

    @Override
    protected void getAddNodeActionsFromTypeInfo(XMLNodeInstanceTypeInfo typeInfo, PLXMLNode node,
                                                 Set<AnAction> result, JTree tree, TreeTable treeTable, ActionPredicate editPredicate,
                                                 Document document, boolean overrideAware) {
      // Category, include and exclude child fields get no generic add-node action, because
      // getAddActions adds dedicated category and filter actions instead. Any other field is
      // offered only if it passes TreeActionUtil.checkLimitsForAdd for the node.
      for (XMLFieldDeclaration fieldDecl : typeInfo.getChildFields()) {
        if (fieldDecl != TypecodeNode.CATEGORYS &&
            fieldDecl != TypefilterNode.INCLUDES &&
            fieldDecl != TypefilterNode.EXCLUDES &&
            TreeActionUtil.checkLimitsForAdd(fieldDecl, node)) {
          result.add(new OverrideAwareAddNodeAction(fieldDecl, tree, treeTable, editPredicate, document));
        }
      }
    }

  };

  public static Collection<AnAction> getAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable,
                                                   ActionPredicate editPredicate, Document document, File file) {
    // Both trailing flags are true: override-aware actions and parent traversal are requested from
    // the base class.
    return ADD_ACTION_UTIL.getAddActions(selectedNode, tree, treeTable, editPredicate, document, file, true, true);
  }

}
