/*
 * A combo-box action that lists filter actions and applies the chosen one to the tree's model. A
 * "show all" entry is added first and starts out selected. Each entry's callback calls
 * toggleFilter, which sets the model's filter, using null for show all, clears the previous
 * entry's selected mark and marks the new one. The combo text follows the current filter.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.metadata.IFilteredTreeTableModel;
import com.elnovio.configcenter.metadata.ITreeNodeFilter;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.jetbrains.annotations.NotNull;

public class FilterAction extends ComboBoxAction
{
  private static class ShowAllFilterAction extends AbstractFilterAction implements ITreeNodeFilter
  {
    public ShowAllFilterAction()
    {
      super(StudioBundle.message("Metadata.Action.ShowAll"));
    }

    public ITreeNodeFilter getFilter()
    {
      return this;
    }

    public boolean accept(PLXMLTreeNode node)
    {
      return true;
    }
  }

  private final JTree myTree;
  private final List<AnAction> myActions;
  /**
   * The entry currently marked selected. It changes only when the model supports filtering.
   */
  private AbstractFilterAction myFilter;
  private final AbstractFilterAction myShowAllFilter;

  public FilterAction(JTree tree)
  {
    myTree = tree;
    myActions = new ArrayList<AnAction>();

    myShowAllFilter = new ShowAllFilterAction();
    addFilter(myShowAllFilter);

    myFilter = myShowAllFilter;
    myFilter.setSelected(true);

    getTemplatePresentation().setIcon(StudioIcons.FILTER);
  }

  public JTree getTree()
  {
    return myTree;
  }

  @NotNull
  protected DefaultActionGroup createPopupActionGroup(JComponent button)
  {
    DefaultActionGroup gr = new DefaultActionGroup();
    gr.addAll(myActions);
    return gr;
  }

  public void update(AnActionEvent e)
  {
    super.update(e);

    if (myFilter != null)
    {
      String text = myFilter.getTemplatePresentation().getText();
      e.getPresentation().setText(text);
    }
  }

  public void addFilter(final AbstractFilterAction filterAction)
  {
    // The callback ties choosing an entry in the popup to toggleFilter.
    filterAction.setActionPerformedCallback(new Runnable() {
      public void run()
      {
        toggleFilter(filterAction);
      }
    });

    myActions.add(filterAction);
  }

  public void toggleFilter(AbstractFilterAction filterAction)
  {
    TreeModel treeModel = myTree.getModel();
    // If the model is not an IFilteredTreeTableModel, nothing changes, including the selected
    // marks.
    if (treeModel instanceof IFilteredTreeTableModel)
    {
      ((IFilteredTreeTableModel)treeModel).setFilter(filterAction != myShowAllFilter ? filterAction.getFilter() : null);

      if (myFilter != null) myFilter.setSelected(false);
      myFilter = filterAction;
      myFilter.setSelected(true);
    }
  }

  /**
   * Indexes are positions in the order filters were added, so 0 is show all. Out-of-range indexes
   * are ignored.
   */
  public void toggleFilter(int filterIndex)
  {
    if (filterIndex >= 0 && filterIndex < myActions.size())
    {
      toggleFilter((AbstractFilterAction)myActions.get(filterIndex));
    }
  }
}
