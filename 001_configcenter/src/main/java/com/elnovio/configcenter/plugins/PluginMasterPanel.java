/*
 * Shows a model's plugins as a single-selection list under a toolbar with Add and Remove buttons.
 * Add opens a popup offering Gosu, Java or OSGi plugins. Adding and removing are both sent as
 * action objects to the executor that PluginActionExecutors returns for the current model, and the
 * list is never edited directly. The list displays the model's own plugin ListModel, so it shows
 * whatever those actions change. Callers attach a model with setModel and follow the selection
 * through addSelectionListener.
 */
package com.elnovio.configcenter.plugins;

import com.google.common.base.Preconditions;
import com.elnovio.configcenter.plugins.actions.AddPluginAction;
import com.elnovio.configcenter.plugins.actions.RemovePluginAction;
import com.elnovio.configcenter.plugins.model.AppGosuPlugin;
import com.elnovio.configcenter.plugins.model.AppJavaPlugin;
import com.elnovio.configcenter.plugins.model.AppOsgiPlugin;
import com.elnovio.configcenter.plugins.model.AppPlugin;
import com.elnovio.configcenter.plugins.model.AppPluginModel;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.PlatformIcons;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class PluginMasterPanel {
  private JList list;
  private JPanel panel;
  private JPanel toolbarPanel;
  private AppPluginModel model;

  public PluginMasterPanel() {
    initComponents();
  }

  public JPanel getPanel() {
    return panel;
  }

  public JComponent getPreferredFocusedComponent() {
    return list;
  }

  public void setModel( AppPluginModel model ) {
    // A null model throws NullPointerException before assignment, so the previous model stays in
    // place.
    this.model = Preconditions.checkNotNull( model );
    ListModel<AppPlugin> plugins = model.getPlugins();
    list.setModel( plugins );
    // JList.setModel clears the selection, so an empty model leaves nothing selected; otherwise
    // selecting the first plugin fires the selection listeners, and any listening details view
    // shows it at once.
    if( plugins.getSize() > 0 ) {
      setSelectedPlugin( plugins.getElementAt( 0 ) );
    }
  }

  public AppPluginModel getModel() {
    return model;
  }

  public AppPlugin getSelectedPlugin() {
    return (AppPlugin)list.getSelectedValue();
  }

  public void setSelectedPlugin( AppPlugin plugin ) {
    list.setSelectedValue( plugin, true );
  }

  public void addSelectionListener( ListSelectionListener listener ) {
    list.addListSelectionListener( listener );
  }
  
  private void addPlugin(AppPlugin newPlugin) {
    // Selection happens after the add action has executed, so the plugin can be looked up in the
    // list model at that point; true scrolls it into view.
    PluginActionExecutors.get(model).executeAction(new AddPluginAction(model,newPlugin));
    list.setSelectedValue(newPlugin, true);
  }

  protected ActionGroup getActionGroup() {
    // Holds one entry per plugin kind; it is not placed on the toolbar and only appears in the
    // popup that the Add button opens.
    final DefaultActionGroup addActionGroup = new DefaultActionGroup();
    addActionGroup.add( new AnAction(PluginsBundle.message("Actions.AddGosuPlugin")) {
      @Override
      public void actionPerformed( AnActionEvent e ) {
        addPlugin(new AppGosuPlugin());
      }
    } );

    addActionGroup.add( new AnAction(PluginsBundle.message("Actions.AddJavaPlugin")) {
      @Override
      public void actionPerformed( AnActionEvent e ) {
        addPlugin(new AppJavaPlugin());
      }
    } );

    addActionGroup.add( new AnAction(PluginsBundle.message("Actions.AddOsgiPlugin")) {
      @Override
      public void actionPerformed( AnActionEvent e ) {
        addPlugin(new AppOsgiPlugin());
      }
    } );

    DefaultActionGroup actionGroup = new DefaultActionGroup();

    actionGroup.add( new AnAction(PluginsBundle.message("Actions.AddPlugin"), null, PlatformIcons.ADD_ICON) {
      @Override
      public void actionPerformed( AnActionEvent e ) {
        ActionPopupMenu popup = ActionManager.getInstance().createActionPopupMenu("", addActionGroup);
        Component c = e.getInputEvent().getComponent();
        // Shows the popup at the left edge, directly below the component that raised the event.
        popup.getComponent().show(c, 0, c.getHeight());
      }
    } );

    actionGroup.add( new AnAction(PluginsBundle.message("Actions.RemovePlugin"), null, PlatformIcons.DELETE_ICON) {
      @Override
      public void actionPerformed( AnActionEvent e ) {
        AppPlugin selection = (AppPlugin)list.getSelectedValue();
        // With nothing selected, Remove does nothing.
        if( selection != null ) {
          PluginActionExecutors.get(model).executeAction( new RemovePluginAction( model, selection ));
        }
      }
    } );

    return actionGroup;
  }

  /**
   * Has to run before the rest of initComponents, which adds toolbarPanel to the panel; the
   * toolbar is horizontal and built from getActionGroup.
   */
  private void createUIComponents() {
    ActionToolbar toolbar = ActionManager.getInstance()
        .createActionToolbar("", getActionGroup(), true);
    toolbarPanel = (JPanel)toolbar.getComponent();
  }

  // Builds the panel: action toolbar on top, single-selection plugin list below
  private void initComponents() {
    createUIComponents();
    JPanel panel1 = new JPanel();
    panel = panel1;
    panel1.setLayout( new BorderLayout( 0, 0 ) );
    panel1.add( toolbarPanel, BorderLayout.NORTH );
    JScrollPane jbScrollPane = new JBScrollPane();
    panel1.add( jbScrollPane, BorderLayout.CENTER );
    JList list = new JBList();
    this.list = list;
    // Single selection matches getSelectedPlugin and Remove, which each act on one value.
    list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    jbScrollPane.setViewportView( list );
  }

  public JComponent $$$getRootComponent$$$() {
    return panel;
  }
}
