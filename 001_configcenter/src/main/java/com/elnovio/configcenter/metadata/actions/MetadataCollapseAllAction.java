/*
 * A collapse-all action that prefers the tree expander from its own data provider. It falls back
 * to the one the base action finds in the event's data context when there is no provider or the
 * provider does not return a TreeExpander. The icon is copied from the registered "CollapseAll"
 * action.
 */
package com.elnovio.configcenter.metadata.actions;

import com.intellij.ide.TreeExpander;
import com.intellij.ide.actions.CollapseAllAction;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

public class MetadataCollapseAllAction extends CollapseAllAction
{
  private final DataProvider myDdataProvider;

  public MetadataCollapseAllAction(DataProvider dataProvider)
  {
    myDdataProvider = dataProvider;

    getTemplatePresentation().setIcon(
      ActionManager.getInstance().getAction("CollapseAll").getTemplatePresentation().getIcon());
  }

  protected TreeExpander getExpander(DataContext dataContext)
  {
    if (myDdataProvider != null)
    {
      // The provider is queried by the key's name, independently of the event's data context.
      Object o = myDdataProvider.getData(PlatformDataKeys.TREE_EXPANDER.getName());
      if (o instanceof TreeExpander)
      {
        return (TreeExpander)o;
      }
    }

    return super.getExpander(dataContext);
  }
}
