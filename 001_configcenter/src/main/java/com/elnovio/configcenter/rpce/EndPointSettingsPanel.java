/*
 * Lays out an endpoint's settings in a grid: read-only env and server fields, an integer-only call
 * timeout and, for endpoints without a parent, an authentication type selector. Typed timeout
 * values and authentication choices are written straight into the EndPointSettings object, and
 * authentication changes are also flushed through the controller. Choosing Http builds an
 * AuthenticationPanel from the same grid, and switching type disposes the previous one. A
 * ServicesPanel is created last with this panel, the view, the settings and the controller.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.pl.system.webservices.typeloader.EndPointAuthentication;
import com.elnovio.pl.system.webservices.typeloader.EndPointSettings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;

import static com.elnovio.configcenter.rpce.WebServiceSwingUtil.newBoxLayout;
import static com.elnovio.configcenter.rpce.WebServiceSwingUtil.newStretchyLayout;

public class EndPointSettingsPanel extends JPanel
{
  private JPanel _topPanel;
  private JTextField _timeoutField;
  private JComboBox _authenticationType;
  private AuthenticationPanel _authenticationPanel;
  private EndPointView _view;
  private EndPointSettings _endPointSettings;
  private ServicesPanel _servicesPanel;
  /**
   * Grid rows of _topPanel. Labels go in column LABLE_COL and fields in FIELD_COL.
   */
  private static final int ENV_ROW = 0;
  private static final int SERVER_ROW = 1;
  private static final int TIMEOUT_ROW = 2;
  private static final int AUTH_ROW = 3;

  private static final int LABLE_COL = 0;
  private static final int FIELD_COL = 1;
  private WebServiceController _ctrl;

  public EndPointSettingsPanel( final EndPointView view, final EndPointSettings endPointSettings, final WebServiceController ctrl )
  {
    _view = view;
    _endPointSettings = endPointSettings;
    _ctrl = ctrl;

    _topPanel = new JPanel();
    _topPanel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, UIManager.getColor( "controlShadow" ) ),
                                                             BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) ) );
    _topPanel.setLayout( new GridBagLayout() );

    // Rows are filled in grid order: env and server, then timeout, then authentication.
    createEnvAndServerFields( _endPointSettings.getEnv(), _endPointSettings.getServer() );
    
    buildTimeoutWidget();
    buildAuthenticationWidget();

    setBorder( BorderFactory.createEmptyBorder() );
    setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );


    add( _topPanel, BorderLayout.NORTH );

    _servicesPanel = new ServicesPanel( this, _view, _endPointSettings, _ctrl );

  }

  public EndPointSettings getSettings()
  {
    return _endPointSettings;
  }

  private void buildAuthenticationWidget()
  {
    // Only an endpoint without a parent gets the authentication row, so _authenticationType and
    // _authenticationPanel stay null for child endpoints.
    if( _ctrl.getEndPoint().getParent() == null )
    {
      _topPanel.add( new JLabel( RPCBundle.message( "EndPointSettingsPanel.Authentication_" ) ), newBoxLayout( LABLE_COL, AUTH_ROW, GridBagConstraints.WEST ) );
      _authenticationType = new JComboBox<EndPointAuthentication.AuthenticationTypes>(EndPointAuthentication.AuthenticationTypes.values());
      _authenticationType.setSelectedItem( _endPointSettings.getAuthenticationType() );

      _authenticationType.addActionListener( new ActionListener() {
        // _resetting keeps the revert below from being handled as a new choice, because
        // setSelectedItem on the combo fires this listener again.
        private boolean _resetting = false;
        public void actionPerformed( final ActionEvent e )
        {
          if( _resetting )
          {
            return;
          }

          // An accepted choice updates the settings and rebuilds the panel before flushing. A
          // refused one puts the combo back to the type stored in the settings.
          if( _ctrl.acceptForEdit() )
          {
            changeAuthenticationPanel( (EndPointAuthentication.AuthenticationTypes )( (JComboBox) e.getSource() ).getSelectedItem() );
            _ctrl.flushIntoDocument();
          }
          else
          {
            _resetting = true;
            _authenticationType.setSelectedItem( _endPointSettings.getAuthenticationType() );
            _resetting = false;
          }
        }
      } );
      _topPanel.add( _authenticationType, newBoxLayout( FIELD_COL, AUTH_ROW, GridBagConstraints.WEST ) );

      // Passing null builds the panel for the stored type without changing that type.
      changeAuthenticationPanel( null );
    }
  }

  private void buildTimeoutWidget()
  {
    JLabel timeoutLabel = new JLabel( RPCBundle.message("EndPointSettingsPanel.Timeout_s__") );
    _topPanel.add( timeoutLabel, newBoxLayout( LABLE_COL, TIMEOUT_ROW, GridBagConstraints.WEST ) );
    _timeoutField = new JTextField();
    // A missing timeout is shown as "0".
    _timeoutField.setText( _endPointSettings.getCallTimeout() == null ? "0" : Integer.toString( _endPointSettings.getCallTimeout() ) );
    _timeoutField.setColumns( 25 );

    _ctrl.listenFocus( _timeoutField );
    _topPanel.add( _timeoutField, newStretchyLayout( FIELD_COL, TIMEOUT_ROW, GridBagConstraints.WEST ) );
    // The filter applies each insert or replace to a throwaway copy of the text first, and hands
    // it to the base filter only if the whole result parses as an int. With "30" in the field,
    // typing "x" gives "30x" and is dropped, while typing "0" gives "300" and passes. "-5" also
    // parses, but "3000000000" overflows int and is refused. Replacing all the text with "" is
    // refused, since an empty string does not parse. Removals are not checked in this class.
    final Document document = _timeoutField.getDocument();
    ((AbstractDocument) document).setDocumentFilter( new EndPointDocumentFilter( _ctrl )
                                                    {
                                                      @Override
                                                      public void insertString( final DocumentFilter.FilterBypass fb, final int offset, final String text,
                                                                                final AttributeSet attr )
                                                        throws BadLocationException
                                                      {
                                                        // Testing on the copy leaves the real document and
                                                        // its listeners untouched when an edit is rejected.
                                                        PlainDocument sample = makeCopy( document );

                                                        sample.insertString( offset, text, attr );

                                                        if( valid( getText( sample ) ) )
                                                        {
                                                          super.insertString( fb, offset, text, attr );
                                                        }
                                                      }

                                                      @Override
                                                      public void replace( final DocumentFilter.FilterBypass fb, final int offset, final int length,
                                                                           final String text, final AttributeSet attrs )
                                                        throws BadLocationException
                                                      {
                                                        PlainDocument sample = makeCopy( document );
                                                        sample.replace( offset, length, text, attrs );

                                                        if( valid( getText( sample ) ) )
                                                        {
                                                          super.replace( fb, offset, length, text, attrs );
                                                        }
                                                      }

                                                      private String getText( Document d )
                                                        throws BadLocationException
                                                      {
                                                        return d.getText( 0, d.getLength() );
                                                      }

                                                      // The copy is built from the current plain text
                                                      // only; attributes are not carried over.
                                                      private PlainDocument makeCopy( final Document document )
                                                        throws BadLocationException
                                                      {
                                                        PlainDocument copy = new PlainDocument();
                                                        copy.insertString( 0, getText( document ), SimpleAttributeSet.EMPTY );
                                                        return copy;
                                                      }

                                                      // Integer.valueOf is the whole check: it accepts an
                                                      // optional sign followed by decimal digits, within
                                                      // int range.
                                                      private boolean valid( final String text )
                                                      {
                                                        try
                                                        {
                                                          Integer.valueOf( text );
                                                          return true;
                                                        }
                                                        catch( NumberFormatException e )
                                                        {
                                                          return false;
                                                        }
                                                      }

                                                    } );
    // Every accepted edit writes the raw field text into the settings. changedUpdate covers
    // attribute changes only and is ignored.
    document.addDocumentListener( new DocumentListener()
    {
      public void insertUpdate( final DocumentEvent e )
      {
        _endPointSettings.setCallTimeout( _timeoutField.getText() );
      }

      public void removeUpdate( final DocumentEvent e )
      {
        _endPointSettings.setCallTimeout( _timeoutField.getText() );
      }

      public void changedUpdate( final DocumentEvent e )
      {
      }
    } );
  }

  private void changeAuthenticationPanel( EndPointAuthentication.AuthenticationTypes type )
  {
    // A null type means keep the stored type and rebuild. A type equal to the stored one returns
    // before anything is disposed or rebuilt.
    if( type != null )
    {
      if( type.equals( _endPointSettings.getAuthenticationType() ) )
      {
        return;
      }

      _endPointSettings.setAuthenticationType( type );
    }
    // The old panel is disposed before any new one is built, so switching from Http to another
    // type leaves no authentication panel.
    if( _authenticationPanel != null )
    {
      _authenticationPanel.dispose();
    }

    // Re-read from the settings so that the null case uses the stored type.
    type = _endPointSettings.getAuthenticationType();
    // make sure the authentication is initialized
    _endPointSettings.createAuthentication();

    if( EndPointAuthentication.AuthenticationTypes.Http.equals( type ) )
    {
      // Only Http gets a panel of its own; every other type leaves _authenticationPanel null.
      _authenticationPanel = new AuthenticationPanel( _topPanel, _view, _endPointSettings, _ctrl );
    }
    else
    {
      _authenticationPanel = null;
    }
    // Revalidates this panel so the layout picks up the added or removed components.
    revalidate();
  }

  private void createEnvAndServerFields( final String env, final String server )
  {
    _topPanel.add( new JLabel( RPCBundle.message("EndPointSettingsPanel.Env_") ), newBoxLayout( LABLE_COL, ENV_ROW, GridBagConstraints.WEST ) );
    JTextField _envField = new JTextField( env == null ? "" : env );
    _envField.setEditable( false );
    _envField.setColumns( 25 );
    _topPanel.add( _envField, newStretchyLayout( FIELD_COL, ENV_ROW, GridBagConstraints.WEST ) );
    // An empty label fills the column after the env field in the env row.
    _topPanel.add( new JLabel( "" ), newStretchyLayout( FIELD_COL + 1, ENV_ROW, GridBagConstraints.WEST ) );

    _topPanel.add( new JLabel( RPCBundle.message("EndPointSettingsPanel.Server_") ), newBoxLayout( LABLE_COL, SERVER_ROW, GridBagConstraints.WEST ) );
    // Both env and server fields are read-only and show a null value as empty.
    JTextField _serverField = new JTextField( server == null ? "" : server );
    _serverField.setEditable( false );
    _serverField.setColumns( 25 );
    _topPanel.add( _serverField, newStretchyLayout( FIELD_COL, SERVER_ROW, GridBagConstraints.WEST ) );
  }
}
