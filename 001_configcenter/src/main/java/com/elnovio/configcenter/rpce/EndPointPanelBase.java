/*
 * Shows an endpoint's WSDL location and display name with Refresh and Edit buttons above an
 * EndPointSettingsTabPanel, and leaves the HTML view and the reaction to a location change to
 * subclasses. Each editing path first asks the controller whether the edit is accepted. It then
 * writes the new location into the endpoint, flushes or fetches through the controller, and
 * finally calls endPointWSDLLocationChanged. The Edit path fingerprints the new WSDL under a
 * progress dialog and refetches only if that succeeds. If fingerprinting fails, the user may still
 * keep the URL without a fetch.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.XPToolBarButton;
import com.elnovio.pl.system.webservices.typeloader.EndPoint;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;

import gw.lang.reflect.TypeSystem;
import gw.pl.util.ArgCheck;
import gw.pl.util.ExceptionUtil;
import gw.util.fingerprint.FP64;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

import static com.elnovio.configcenter.rpce.WebServiceSwingUtil.newBoxLayout;
import static com.elnovio.configcenter.rpce.WebServiceSwingUtil.newStretchyLayout;

public abstract class EndPointPanelBase extends JPanel
{
  protected final WebServiceController _ctrl;
  protected final EndPointView _view;
  protected JPanel _topPanel;
  private JFormattedTextField _nameField;
  private JTextField _wsdlLoc;

  public EndPointPanelBase( final EndPointView view, final WebServiceController ctrl )
  {
    _view = view;
    _ctrl = ctrl;

    this.setLayout( new BorderLayout() );

    JPanel wrapperPanel = new JPanel();
    wrapperPanel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    wrapperPanel.setLayout( new GridBagLayout() );

    // _topPanel must exist before the build methods below run, because each of them adds its
    // widgets to it. The URL goes in row 0 and the name in row 1, while Refresh and Edit sit in
    // columns 2 and 3, each spanning three rows.
    _topPanel = new JPanel();
    _topPanel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    _topPanel.setLayout( new GridBagLayout() );

    buildWSDLLocationWidget();
    buildNameWidget();
    buildRefreshWidget();
    buildEditWidget();

    wrapperPanel.add( _topPanel, newStretchyLayout( 0, 0, GridBagConstraints.WEST ) );

    EndPointSettingsTabPanel _settingsTabBasePanel = new EndPointSettingsTabPanel( _view, _ctrl );

    //
    // Add the views to the interface now.
    //

    wrapperPanel.add( _settingsTabBasePanel, newStretchyLayout( 0, 1, GridBagConstraints.WEST ) );
    add( wrapperPanel, BorderLayout.NORTH );

    // Called from the constructor, so a subclass override runs before that subclass's own field
    // initializers and constructor body have run.
    buildHTMLViewer();

    setBorder( BorderFactory.createMatteBorder( 0, 1, 1, 1, UIManager.getColor( "controlShadow" ) ) );
  }

  /**
   * Builds the component(s) used for the HTML view.
   */
  protected abstract void buildHTMLViewer();

  protected void buildRefreshWidget()
  {
    XPToolBarButton button = new XPToolBarButton();

    AbstractAction action = new AbstractAction( RPCBundle.message("EndPointPanelBase.Refresh"), StudioIcons.GOLTRHS )
    {
      public void actionPerformed( final ActionEvent e )
      {
        refresh();
      }
    };
    button.setAction( action );
    button.setText( RPCBundle.message("EndPointPanelBase.Refresh") );

    GridBagConstraints constraints = newBoxLayout( 2, 0, GridBagConstraints.NORTH );
    constraints.gridheight = 3;
    _topPanel.add( button, constraints );
  }

  protected void buildEditWidget()
  {
    XPToolBarButton button = new XPToolBarButton();

    AbstractAction action = new AbstractAction( RPCBundle.message("EndPointPanelBase.Edit"), StudioIcons.GOLTRHS )
    {
      public void actionPerformed( final ActionEvent e )
      {
        // The dialog opens only when the controller's acceptForEdit returns true; otherwise the
        // click does nothing.
        if( _ctrl.acceptForEdit() )
        {
          editWSDLUrl();
        }
      }
    };
    button.setAction( action );
    button.setText( RPCBundle.message("EndPointPanelBase.Edit") );

    GridBagConstraints constraints = newBoxLayout( 3, 0, GridBagConstraints.NORTH );
    constraints.gridheight = 3;
    _topPanel.add( button, constraints );
  }

  protected void buildNameWidget()
  {
    JLabel nameLabel = new JLabel( RPCBundle.message("EndPointPanelBase.Name_") );
    _topPanel.add( nameLabel, newBoxLayout( 0, 1, GridBagConstraints.WEST ) );

    // The pattern allows a letter followed by letters, digits or underscores, so "Svc_1" matches
    // but "1Svc" does not.
    JFormattedTextField nameField = new JFormattedTextField(new RegexPatternFormatter( Pattern.compile( "[a-zA-Z]\\w*" ) ));
    _nameField = nameField;

    _nameField.setEditable( false );
    _nameField.setValue( _ctrl.getEndPoint().getDisplayName() );
    nameField.setColumns( 25 );
    _topPanel.add( nameField, newBoxLayout( 1, 1, GridBagConstraints.WEST ) );
  }

  protected void buildWSDLLocationWidget()
  {
    JLabel urlLabel = new JLabel( RPCBundle.message("EndPointPanelBase.URL_") );
    this._topPanel.add( urlLabel, newBoxLayout( 0, 0, GridBagConstraints.WEST ) );

    final IEndPoint endPoint = _ctrl.getEndPoint();
    // A null location is shown as an empty field.
    _wsdlLoc = new JTextField( endPoint.getWsdlLocation() == null ? "" : endPoint.getWsdlLocation() );
    _wsdlLoc.setEditable( false );
    _topPanel.add( _wsdlLoc, newStretchyLayout( 1, 0, GridBagConstraints.WEST ) );

    ((AbstractDocument )_wsdlLoc.getDocument()).setDocumentFilter( new EndPointDocumentFilter( _ctrl ));

    // Keeps the endpoint's location in step with the field on every insert or removal, including
    // the ones fired by setText in updateUrl. changedUpdate reports only attribute changes, so it
    // is left empty.
    _wsdlLoc.getDocument().addDocumentListener( new DocumentListener()
    {
      public void insertUpdate( final DocumentEvent e )
      {
        endPoint.setWsdlLocation( _wsdlLoc.getText() );
      }

      public void removeUpdate( final DocumentEvent e )
      {
        endPoint.setWsdlLocation( _wsdlLoc.getText() );
      }

      public void changedUpdate( final DocumentEvent e )
      {
      }
    } );

    _wsdlLoc.setEditable( false );
    _ctrl.listenFocus( _wsdlLoc );
  }

  protected void refresh()
  {
    // Refetches only when the controller accepts resource edits, and then calls
    // endPointWSDLLocationChanged.
    if( _ctrl.acceptForEditResources() )
    {
      _ctrl.fetch();
      endPointWSDLLocationChanged();
    }
  }

  public void editWSDLUrl()
  {
    final UpdateEndPointWSDLLocationDialog dialog = new UpdateEndPointWSDLLocationDialog( this, _wsdlLoc.getText() );

    // The dialog's result is read as soon as setVisible returns. Cancelling leaves both the field
    // and the endpoint unchanged.
    dialog.setVisible( true );

    if( !dialog.isOk() )
    {
      return;
    }

    final String webServiceUrl = dialog.getWSDLLocation();

    ArgCheck.nonNull( webServiceUrl, RPCBundle.message("EndPointPanelBase.WSDL_location") );

    final String wsdlUrl = webServiceUrl;

    try
    {
      // Runs the fingerprint computation under the IDE's synchronous progress dialog for the
      // current project, with cancelling disabled. An exception thrown inside compute reaches the
      // catch below.
      FP64 newFingerprint = ProgressManager.getInstance().runProcessWithProgressSynchronously( new ThrowableComputable<FP64, Exception>()
      {
        public FP64 compute() throws Exception
        {
          return EndPoint.calculateFingerprintForWSDLLocation( wsdlUrl );
        }
      }, RPCBundle.message("EndPointPanelBase.Retrieving_WSDL_from_", wsdlUrl), false, (Project) TypeSystem.getExecutionEnvironment().getProject().getNativeProject() );

      // A null fingerprint leaves everything unchanged. A non-null one stores the URL and asks for
      // a fetch.
      if( newFingerprint != null )
      {
        updateUrl( wsdlUrl, true );
      }
    }
    catch( Exception e )
    {
      // The root cause's message is placed between the failure text and the confirmation question.
      String confirmMessage = RPCBundle.message("EndPointPanelBase.The_WSDL_at_", wsdlUrl) + "\n" +
                                    ExceptionUtil.findExceptionCause( e ).getMessage() + "\n\n\n" +
                                    RPCBundle.message("EndPointPanelBase.Change_URL_Confirmation");

      int ret = MessageDisplay.displayConfirmation( confirmMessage, JOptionPane.YES_NO_OPTION );

      // Answering Yes stores the URL anyway but skips the fetch, since the WSDL could not be read.
      if( ret == JOptionPane.YES_OPTION )
      {
        updateUrl( wsdlUrl, false );
      }
    }
  }

  private void updateUrl( String wsdlUrl, boolean fetch )
  {
    IEndPoint endPoint = _ctrl.getEndPoint();
    // setText fires the document listener, which also writes the location into the endpoint; the
    // explicit call follows it.
    _wsdlLoc.setText( wsdlUrl );
    endPoint.setWsdlLocation( wsdlUrl );

    // A fetch happens only if the caller asked for one and the controller accepts resource edits.
    // For example, a good fingerprint while resource edits are refused only flushes into the
    // document.
    fetch = fetch && _ctrl.acceptForEditResources();

    if( fetch )
    {
      _ctrl.flushAndFetch();
    }
    else
    {
      _ctrl.flushIntoDocument();
    }

    // Runs after either branch, so the subclass is told of every stored location change.
    endPointWSDLLocationChanged();

  }

  /**
   * Subclasses react here after a refresh or a change to the WSDL location.
   */
  protected abstract void endPointWSDLLocationChanged();

  public EndPointView getView() {
    return _view;
  }
}
