/*
 * Adds user name and password fields to a caller-supplied panel and keeps them in step with the
 * endpoint's simple authentication settings. Each field starts from the stored value, gets the
 * controller's document filter and focus listener, and writes its text back after every insert or
 * removal. dispose takes out exactly the four components the constructor added, leaving the rest
 * of the shared panel in place.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.pl.system.webservices.typeloader.EndPointSettings;
import com.elnovio.pl.system.webservices.typeloader.SimpleEndPointAuthentication;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

/**
 * User name and password fields for an endpoint's simple authentication.
 */
public class AuthenticationPanel {

  private JTextField _userNameField;
  private JTextField _passwordField;
  private EndPointSettings _endPointSettings;
  private JLabel _nameLabel;
  private JLabel _passwordLabel;
  private JPanel _topPanel;

  /**
   * The endpoint's authentication must be a SimpleEndPointAuthentication; the casts here and in
   * the listeners throw otherwise. Labels go in column 0 and stretchy fields in column 1.
   */
  public AuthenticationPanel( JPanel topPanel, EndPointView view, EndPointSettings endPointSettings, final WebServiceController ctrl ) {
    _topPanel = topPanel;
    EndPointView _view = view;
    WebServiceController _ctrl = ctrl;
    _endPointSettings = endPointSettings;
    JPanel panel = _topPanel;

    // Username/password auth.
    _nameLabel = new JLabel(RPCBundle.message("AuthenticationPanel.User_Name_"));
    panel.add(_nameLabel, WebServiceSwingUtil.newBoxLayout(0, -1, GridBagConstraints.WEST ) );
    SimpleEndPointAuthentication auth = (SimpleEndPointAuthentication) _endPointSettings.getAuthentication();
    _userNameField = new JTextField(auth.getUserName());
    _userNameField.setColumns( 25 );
    panel.add(_userNameField, WebServiceSwingUtil.newStretchyLayout(1, -1, GridBagConstraints.WEST ));
    ((AbstractDocument) _userNameField.getDocument()).setDocumentFilter(new EndPointDocumentFilter(_ctrl));
    _userNameField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        // The authentication object is fetched again on each event instead of reusing the
        // constructor's, so an object set on the settings later still receives the edit; the user
        // name is stored trimmed.
        SimpleEndPointAuthentication auth = (SimpleEndPointAuthentication) _endPointSettings.getAuthentication();
        auth.setUserName(_userNameField.getText().trim());
      }

      public void removeUpdate(DocumentEvent e) {
        SimpleEndPointAuthentication auth = (SimpleEndPointAuthentication) _endPointSettings.getAuthentication();
        auth.setUserName(_userNameField.getText().trim());
      }

      public void changedUpdate(DocumentEvent e) {
      }
    });
    _ctrl.listenFocus(_userNameField);
    _passwordLabel = new JLabel(RPCBundle.message("AuthenticationPanel.Password_"));
    panel.add(_passwordLabel, WebServiceSwingUtil.newBoxLayout(0, -1, GridBagConstraints.WEST));
    _passwordField = new JPasswordField(auth.getPassword());
    _passwordField.setColumns( 25 );
    panel.add(_passwordField, WebServiceSwingUtil.newStretchyLayout(1, -1, GridBagConstraints.WEST));
    ((AbstractDocument) _passwordField.getDocument()).setDocumentFilter(new EndPointDocumentFilter(_ctrl));
    _passwordField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        SimpleEndPointAuthentication auth = (SimpleEndPointAuthentication) _endPointSettings.getAuthentication();
        // Unlike the user name, the password is stored exactly as typed, with no trimming.
        auth.setPassword(_passwordField.getText());
      }

      public void removeUpdate(DocumentEvent e) {
        SimpleEndPointAuthentication auth = (SimpleEndPointAuthentication) _endPointSettings.getAuthentication();
        auth.setPassword(_passwordField.getText());
      }

      public void changedUpdate(DocumentEvent e) {
      }
    });
    _ctrl.listenFocus(_passwordField);
  }

  public JTextField getUserNameField() {
    return _userNameField;
  }

  public JTextField getPasswordField() {
    return _passwordField;
  }

  /**
   * Removes only the four components added by the constructor; revalidating or repainting the
   * shared panel is left to the caller.
   */
  public void dispose() {
    _topPanel.remove( _nameLabel );
    _topPanel.remove( _userNameField );
    _topPanel.remove( _passwordLabel );
    _topPanel.remove( _passwordField );
  }
}
