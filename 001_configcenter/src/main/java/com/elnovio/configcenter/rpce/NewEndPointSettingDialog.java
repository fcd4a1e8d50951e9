/*
 * Asks for the env and server of a new or duplicated web service setting, using widgets backed by
 * the global env and server dimension models. setOk accepts the choice only when at least one
 * value is not the default, each non-default value is non-blank after trimming, and the controller
 * has no setting with that pair. Callers read getEnv and getServer once isOk is true.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.configcenter.rpce.config.ConfigDimensionModel;
import com.elnovio.configcenter.rpce.config.ConfigDimensionValue;
import com.elnovio.configcenter.rpce.config.ConfigDimensionWidget;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

public class NewEndPointSettingDialog extends AbstractOkCancelDialog
{
  private IEndPoint _endPoint;
  private ConfigDimensionWidget _env;
  private ConfigDimensionWidget _server;
  private WebServiceController _ctrl;

  public NewEndPointSettingDialog( WebServiceController ctrl ) throws HeadlessException
  {
    super( RPCBundle.message( "NewEndPointSettingDialog.New_Web_Service_Setting" ) );
    _ctrl = ctrl;
    configUi();
  }

  public boolean setOk( boolean bOk )
  {
    ConfigDimensionValue selectedEnv = _env.getSelectedValue();
    ConfigDimensionValue selectedServer = _server.getSelectedValue();

    // Both defaults would name the default entry, which already exists.
    if( selectedEnv.isDefault() && selectedServer.isDefault() )
    {
      MessageDisplay.displayWarning( RPCBundle.message( "NewEndPointSettingDialog.You_cannot_overrite_the_e" ) );
      return false;
    }

    // A value is invalid when it is null or blank after trimming and not the default; for example
    // "  " as env is invalid, while a default server is fine.
    boolean invalidNewEnv = ( selectedEnv.getValue() == null ||
                              StringUtils.isEmpty( selectedEnv.getValue().trim() ) )
                            && !selectedEnv.isDefault();
    boolean invalidNewServer = ( selectedServer.getValue() == null ||
                                 StringUtils.isEmpty( selectedServer.getValue().trim() ) )
                               && !selectedServer.isDefault();

    if( !invalidNewEnv && !invalidNewServer )
    {
      // Defaults map to null, the same null the tab panel uses for an unset dimension: a default
      // env with server " app1 " checks the pair (null, "app1").
      String env = selectedEnv.isDefault() ? null : selectedEnv.getValue().trim();
      String server = selectedServer.isDefault() ? null : selectedServer.getValue().trim();
      if( !isUnique( env, server ) )
      {
        MessageDisplay.displayWarning( "A web service setting for the env '" + env + "' and server '" + server +
                                       "' already exists." );
        return false;
      }
      // Only this path reaches super.setOk; every rejection returns false after showing a warning.
      return super.setOk( bOk );
    }

    if( invalidNewEnv && invalidNewServer )
    {
      MessageDisplay.displayWarning( RPCBundle.message( "NewEndPointSettingDialog.InvalidEnvAndServer" ) );
    }
    else if( invalidNewEnv )
    {
      MessageDisplay.displayWarning( RPCBundle.message( "NewEndPointSettingDialog.InvalidEnv" ) );
    }
    else //invalidNewServer
    {
      MessageDisplay.displayWarning( RPCBundle.message( "NewEndPointSettingDialog.InvalidServer" ) );
    }

    return false;
  }

  public String getEnv()
  {
    ConfigDimensionValue selectedValue = _env.getSelectedValue();
    // Null only when the widget has no selection; otherwise the value is returned as the widget
    // holds it.
    if( selectedValue == null )
    {
      return null;
    }
    return selectedValue.getValue();
  }

  public String getServer()
  {
    ConfigDimensionValue selectedValue = _server.getSelectedValue();
    if( selectedValue == null )
    {
      return null;
    }
    return selectedValue.getValue();
  }

  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel( new GridBagLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );

    GridBagConstraints gbc = new GridBagConstraints();


    // Both widgets share the global models, so values registered by any end point's tab panel
    // appear as choices.
    _env = new ConfigDimensionWidget( ConfigDimensionModel.GLOBAL_ENV_MODEL );
    _server = new ConfigDimensionWidget( ConfigDimensionModel.GLOBAL_SERVER_MODEL );

    JComponent _envComponent = _env.getJComponent();
    JComponent _serverComponent = _server.getJComponent();

    panel.add( new JLabel( RPCBundle.message( "NewEndPointSettingDialog.Env_" ) ),
               WebServiceSwingUtil.newMessageLabelLayout( 0, 0 ));
    panel.add( _envComponent, WebServiceSwingUtil.newMessageLabelLayout( 1, 0 ) );

    panel.add( new JLabel( RPCBundle.message( "NewEndPointSettingDialog.Server_" ) ),
               WebServiceSwingUtil.newMessageLabelLayout( 2, 0 ));
    panel.add( _serverComponent, WebServiceSwingUtil.newMessageLabelLayout( 3, 0 ) );

    return panel;
  }

  protected void setInitialSize()
  {
    setSize( 350, 115 );
  }

  private boolean isUnique( String env, String server )
  {
    // Asks the controller whether any setting already has this env/server pair.
    return !_ctrl.settingsExist( env, server );
  }

}
