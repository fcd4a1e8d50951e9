/*
 * Shows one tab per settings entry of the controller's end point, and lets the user add, duplicate
 * or remove entries from a toolbar. The constructor builds the toolbar, then fills the tab pane
 * from the end point's settings list. Each toolbar action first asks the controller's
 * acceptForEdit, then changes the end point model, adds or removes the matching tab, and calls
 * flushIntoDocument. The entry whose env and server are both null is the default: it gets the
 * Default label, is selected when created and cannot be removed. Env and server values met along
 * the way are registered with the global dimension models that the new-setting dialog offers.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.configcenter.rpce.config.ConfigDimensionModel;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.XPToolBarButton;
import com.elnovio.pl.system.webservices.typeloader.EndPointSettings;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.intellij.util.PlatformIcons;

import gw.pl.util.Throw;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.lang.StringUtils;

public class EndPointSettingsTabPanel extends JPanel
{

  private final WebServiceController _ctrl;

  private EndPointView _view;
  private JTabbedPane _settingsTabPane;
  private XPToolBarButton _addButon;
  private XPToolBarButton _removeButton;
  private XPToolBarButton _duplicateButton;

  public EndPointSettingsTabPanel( EndPointView view, WebServiceController ctrl )
  {
    _view = view;
    _ctrl = ctrl;
    setLayout( new GridBagLayout() );

    add( createEndPointToolbar(), WebServiceSwingUtil.newStretchyLayout( 0, 0, GridBagConstraints.NORTH ) );

    _settingsTabPane = new JTabbedPane();
    populateAllSettingsTabs();
    add( _settingsTabPane, WebServiceSwingUtil.newStretchyLayout( 0, 1, GridBagConstraints.CENTER ) );
  }

  /**
   * Returns null when no tab is selected or the selected tab is not a settings panel; duplicate
   * and remove then do nothing.
   */
  EndPointSettingsPanel getSelectedEndPointSettingsTab()
  {
    EndPointSettingsPanel selectedPanel = null;
    Component selectedTab = _settingsTabPane.getSelectedComponent();
    if( selectedTab != null && selectedTab instanceof EndPointSettingsPanel )
    {
      selectedPanel = (EndPointSettingsPanel) selectedTab;
    }
    return selectedPanel;
  }

  private JComponent createEndPointToolbar()
  {
    _addButon = new XPToolBarButton( new AddEndPointAction() );
    _addButon.setText( RPCBundle.message( "EndPointSettingsTabPanel.Add_Settings" ) );
    _duplicateButton = new XPToolBarButton( new DuplicateEndPointAction() );
    _duplicateButton.setText( RPCBundle.message( "EndPointSettingsTabPanel.Duplicate_Settings" ) );
    _removeButton = new XPToolBarButton( new RemoveEndPointAction() );
    _removeButton.setText( RPCBundle.message( "EndPointSettingsTabPanel.Remove_Settings" ) );

    JPanel toolbarPanel = new JPanel( new BorderLayout() );

    ToolBar toolbar = new ToolBar();
    toolbar.add( _addButon );
    toolbar.addSeparator();
    toolbar.add( _duplicateButton );
    toolbar.addSeparator();
    toolbar.add( _removeButton );
    return toolbar;
  }

  private void populateAllSettingsTabs()
  {
    // Tabs are built in list order; only the default entry's tab is explicitly selected as it is
    // added.
    List<EndPointSettings> endPointSettingsList = _ctrl.getEndPoint().getSettingsList();
    for( EndPointSettings settings : endPointSettingsList )
    {
      String env = settings.getEnv();
      String server = settings.getServer();

      if( env != null )
      {
        // Registering the values lets the new-setting dialog offer the env and server names this
        // end point already uses.
        ConfigDimensionModel.GLOBAL_ENV_MODEL.addValue( env );
      }

      if( server != null )
      {
        ConfigDimensionModel.GLOBAL_SERVER_MODEL.addValue( server );
      }

      // check for env and server null here to prevent duplicate default
      if( env == null && server == null )
      {
        IEndPoint endPoint = _ctrl.getEndPoint();
        createSetting( RPCBundle.message( "EndPointSettingsTabPanel.Default" ),
                       new EndPointSettingsPanel( _view, endPoint.getDefaultSettings(), _ctrl ), true );
      }
      else
      {
        createSettingsTab( env, server, false );
      }
    }
  }

  private void createSettingsTab( String env, String server, boolean select )
  {
    // Passes an error message only when both env and server are null or empty, the combination
    // reserved for the default entry; otherwise it passes null.
    Throw.illegalArgumentUnless( StringUtils.isEmpty( env ) && StringUtils.isEmpty( server )
                              ? RPCBundle.message( "EndPointSettingsTabPanel.Cannot_create_a_new_end_p" ): null );
    IEndPoint endPoint = _ctrl.getEndPoint();
    String labelName = createEndPointTabName( env, server );
    EndPointSettings settings = endPoint.getSettings( env, server );
    // A missing entry is created, its values are registered with the global models, and it is
    // added to the end point before the panel is built, so the panel edits the object the end
    // point holds.
    if( settings == null )
    {
      settings = new EndPointSettings();
      settings.setEnv( env );
      settings.setServer( server );

      if( env != null )
      {
        ConfigDimensionModel.GLOBAL_ENV_MODEL.addValue( env );
      }

      if( server != null )
      {
        ConfigDimensionModel.GLOBAL_SERVER_MODEL.addValue( server );
      }

      endPoint.addSetting( settings );
    }
    EndPointSettingsPanel settingsPanel = new EndPointSettingsPanel( _view, settings, _ctrl );

    createSetting( labelName, settingsPanel, select );
  }

  private String createEndPointTabName( String env, String server )
  {
    // Empty means null or "", so an empty string gets the same label as null. Each part is cut to
    // 15 characters: env "production-east-1" with server "app01" gives "production-east/app01";
    // env alone gives the Env label text followed by the cut name.
    boolean envEmpty = StringUtils.isEmpty( env );
    boolean serverEmpty = StringUtils.isEmpty( server );
    String labelName = null;
    if( envEmpty && serverEmpty )
    {
      labelName = RPCBundle.message( "EndPointSettingsTabPanel.Default" );
    }
    else
    {
      String e = env != null && env.length() > 15 ? env.substring( 0, 15 ) : env;
      String s = server != null && server.length() > 15 ? server.substring( 0, 15 ) : server;
      if( serverEmpty )
      {
        labelName = RPCBundle.message( "EndPointSettingsTabPanel.Env__" ) + e;
      }
      else if( envEmpty )
      {
        labelName = RPCBundle.message( "EndPointSettingsTabPanel.Server__" ) + s;
      }
      else
      {
        labelName = e + "/" + s;
      }
    }
    return labelName;
  }

  private void createSetting( String label, EndPointSettingsPanel settingPanel, boolean select )
  {
    _settingsTabPane.addTab( label, settingPanel );
    if( select )
    {
      _settingsTabPane.setSelectedComponent( settingPanel );
    }
  }

  private class AddEndPointAction extends AbstractAction
  {
    public AddEndPointAction()
    {
      super( RPCBundle.message( "EndPointSettingsTabPanel.Add" ), PlatformIcons.ADD_ICON );
    }

    public void actionPerformed( ActionEvent e )
    {
      // Nothing changes unless acceptForEdit returns true.
      if( _ctrl.acceptForEdit() )
      {
        addEndPoint();
      }
    }
  }

  private void addEndPoint()
  {
    NewEndPointSettingDialog dialog = new NewEndPointSettingDialog( _ctrl );
    dialog.setVisible( true );
    // On cancel no tab is added, yet flushIntoDocument still runs below.
    if( dialog.isOk() )
    {
      createSettingsTab( dialog.getEnv(), dialog.getServer(), true );
    }

    _ctrl.flushIntoDocument();
  }

  private class DuplicateEndPointAction extends AbstractAction
  {
    public DuplicateEndPointAction()
    {
      super( RPCBundle.message( "EndPointSettingsTabPanel.Duplicate" ), PlatformIcons.COPY_ICON );
    }

    public void actionPerformed( ActionEvent e )
    {
      if( _ctrl.acceptForEdit() )
      {
        duplicateEndPoint();
      }
    }
  }

  private void duplicateEndPoint()
  {
    // Duplicating needs a selected settings panel; with none, no dialog opens.
    EndPointSettingsPanel selectedPanel = getSelectedEndPointSettingsTab();
    if( selectedPanel != null )
    {
      NewEndPointSettingDialog dialog = new NewEndPointSettingDialog( _ctrl );
      dialog.setVisible( true );
      if( dialog.isOk() )
      {
        String env = dialog.getEnv();
        String server = dialog.getServer();
        // The copy takes the dialog's env and server, is added to the end point and gets its own
        // selected tab; only a confirmed dialog reaches the flush.
        EndPointSettings dupSettings = selectedPanel.getSettings().duplicate( env, server );
        _ctrl.getEndPoint().addSetting( dupSettings );
        EndPointSettingsPanel dupPanel = new EndPointSettingsPanel( _view, dupSettings, _ctrl );
        createSetting( createEndPointTabName( env, server ), dupPanel, true );
        _ctrl.flushIntoDocument();
      }
    }
  }

  private class RemoveEndPointAction extends AbstractAction
  {
    public RemoveEndPointAction()
    {
      super( RPCBundle.message( "EndPointSettingsTabPanel.Remove" ), PlatformIcons.DELETE_ICON );
    }

    public synchronized void actionPerformed( ActionEvent e )
    {
      if( _ctrl.acceptForEdit() )
      {
        removeEndPoint();
      }
    }
  }

  private void removeEndPoint()
    {
      EndPointSettingsPanel selectedPanel = getSelectedEndPointSettingsTab();
      if( selectedPanel != null )
      {
        EndPointSettings settings = selectedPanel.getSettings();
        // Default is judged by both values being null, the same test populateAllSettingsTabs uses
        // to label it.
        boolean isDefault = settings.getEnv() == null && settings.getServer() == null;
        if( !isDefault )
        {
          // The entry is removed from the model before its tab, and only then written back, so the
          // flushed document reflects the removal.
          _ctrl.getEndPoint().removeSetting( settings );
          _settingsTabPane.remove( selectedPanel );
          _ctrl.flushIntoDocument();
        }
        else
        {
          // The default entry stays; the user only sees an error message.
          MessageDisplay.displayError( RPCBundle.message( "EndPointSettingsTabPanel.You_cannot_delete_the_def" ) );
        }
      }
    }

}
