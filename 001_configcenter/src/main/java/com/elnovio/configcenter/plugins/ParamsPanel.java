/*
 * Shows the parameters of one AppPlugin in a table, with a vertical toolbar to add or remove
 * entries. Neither action edits the model directly: each one builds an action object and runs it
 * through the executor that PluginActionExecutors finds for the plugin. setPlugin binds the table
 * to the plugin's params model, or clears it when given null.
 */
package com.elnovio.configcenter.plugins;

import com.elnovio.configcenter.plugins.actions.AddParamAction;
import com.elnovio.configcenter.plugins.actions.RemoveParamAction;
import com.elnovio.configcenter.plugins.model.AppPlugin;
import com.elnovio.configcenter.plugins.model.AppPluginParam;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.TableView;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ParamsPanel {
  private JTable table;
  private JPanel toolbarPanel;
  private JPanel panel;
  private AppPlugin plugin;

  /**
   * setupUI calls this before laying out, since the table and toolbarPanel it creates are added to
   * the root panel there.
   */
  private void createUIComponents() {
    table = new TableView();
    // The false argument asks for a vertical toolbar, which setupUI places on the east edge.
    ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("", getActionGroup(), false);
    toolbarPanel = (JPanel) toolbar.getComponent();
  }

  protected ActionGroup getActionGroup() {
    DefaultActionGroup group = new DefaultActionGroup();
    group.add(new AnAction(PluginsBundle.message("Actions.AddPluginParam"), null, PlatformIcons.ADD_ICON) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        // With no plugin bound there is no executor to run the add through, so the click does
        // nothing.
        if (plugin == null) {
          return;
        }
        // Every new entry starts as "key"/"value" and is edited in the table afterwards.
        AppPluginParam param = new AppPluginParam("key", "value");
        PluginActionExecutors.get(plugin).executeAction(new AddParamAction(plugin, param));
        // Selecting the new param assumes the add action has already placed that same object into
        // the table's model.
        table.clearSelection();
        ((TableView) table).addSelection(param);
      }
    });
    group.add(new AnAction(PluginsBundle.message("Actions.RemovePluginParam"), null, PlatformIcons.DELETE_ICON) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        Collection<AppPluginParam> selection = ((TableView) table).getSelection();
        if (!selection.isEmpty()) {
          // Only the first entry from the selection's iterator is removed, even when several rows
          // are selected.
          PluginActionExecutors.get(plugin).executeAction(new RemoveParamAction(plugin, selection.iterator().next()));
        }
      }
    });
    return group;
  }

  public ParamsPanel() {
    setupUI();
  }

  public void setPlugin(AppPlugin plugin) {
    this.plugin = plugin;
    // An empty model with no columns clears the table when no plugin is given.
    table.setModel((plugin != null) ? plugin.getParams() : new ListTableModel(new ColumnInfo[0]));
  }

  private void setupUI() {
    createUIComponents();
    final JPanel rootPanel;
    rootPanel = new JPanel();
    this.panel = rootPanel;
    rootPanel.setLayout(new BorderLayout(0, 0));
    rootPanel.add(toolbarPanel, BorderLayout.EAST);
    final JScrollPane scrollPane;
    scrollPane = new JBScrollPane();
    rootPanel.add(scrollPane, BorderLayout.CENTER);
    scrollPane.setViewportView(table);
  }

  public JComponent $$$getRootComponent$$$() {
    return panel;
  }

}
