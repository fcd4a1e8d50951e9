/*
 * Modal dialog that asks for one resource URL to add to an existing list. A document listener
 * re-validates on every edit of the text field. OK is enabled only when the text is not already in
 * the list and, after product-code placeholders are resolved for the dialog's environment, parses
 * as a URI. The red warning label shows why validation failed, and setOk also refuses empty text.
 */
package com.elnovio.configcenter.wsc;

import com.elnovio.configcenter.view.AbstractOkCancelDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WebserviceCollectionAddResourceDialog extends AbstractOkCancelDialog {
  private JTextField _resourceName;
  private JLabel _warningMessage;
  private final JList _resourceUrlList;
  private final String _env;

  public WebserviceCollectionAddResourceDialog( Frame owner, JList resourceUrlList, String env ) throws HeadlessException {
    super( owner, WSCBundle.message( "WebserviceCollection.Add_Resource" ), true );
    configUi();
    // OK starts disabled, so the dialog cannot be confirmed until an edit passes validation.
    _btnOk.setEnabled( false );
    _resourceUrlList = resourceUrlList;
    _env = env;
  }

  @Override
  protected JComponent createCenterPanel() {

    JPanel panel = new JPanel( new GridBagLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder(8, 8, 8, 8));
    GridBagConstraints constraints = new GridBagConstraints();
    JLabel labelId = new JLabel( WSCBundle.message( "WebserviceCollection.Resource_URL" ) );
    _warningMessage = new JLabel();
    _warningMessage.setFont( _warningMessage.getFont().deriveFont( Font.BOLD ) );
    _warningMessage.setForeground( Color.RED );
    _resourceName = new JTextField();
    _resourceName.getDocument().addDocumentListener(
      new DocumentListener() {

        @Override
        public void insertUpdate( DocumentEvent e )
        {
          maybeToggleOkButtonEnableState();
        }

        @Override
        public void removeUpdate( DocumentEvent e )
        {
          maybeToggleOkButtonEnableState();
        }

        @Override
        public void changedUpdate( DocumentEvent e )
        {
          maybeToggleOkButtonEnableState();
        }

        // Calls setEnabled only when the state changes; canOkButtonBeEnabled also updates the
        // warning label as a side effect.
        private void maybeToggleOkButtonEnableState()
        {
          boolean condition = canOkButtonBeEnabled();
          boolean enableState = _btnOk.isEnabled();
          if( enableState != condition )
          {
            _btnOk.setEnabled( condition );
          }
        }
      }
    );
    int row = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridx = 0;
    constraints.gridy = row++;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets( 2, 2, 0, 0 );
    panel.add( labelId, constraints );

    constraints.anchor = GridBagConstraints.EAST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridx = 0;
    // row is 1 after the label, so row - 1 places the warning in the label's cell (column 0, row
    // 0), anchored east so the two sit at opposite ends of the first line.
    constraints.gridy = row - 1;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _warningMessage, constraints );


    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 0;
    constraints.gridy = row++;
    // The text field takes row 1 and spans the remaining columns; with weightx 1 and horizontal
    // fill it stretches with the dialog width.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _resourceName, constraints );
    return panel;
  }

  JTextField getResourceNameField()
  {
    return _resourceName;
  }

  protected JButton getBtnOk()
  {
    return _btnOk;
  }

  private boolean canOkButtonBeEnabled() {

    ListModel listModel = _resourceUrlList.getModel();
    for( int i = 0; i < listModel.getSize(); i++ )
    {
      // Exact string comparison on the raw text, before placeholder resolution, so "${p}/x" does
      // not match a list entry holding its resolved form.
      if( listModel.getElementAt( i ).equals( _resourceName.getText() ) )
      {
        _warningMessage.setText(WSCBundle.message("WebserviceCollection.Duplicate_URL") );
        return false;
      }
    }
    try
    {

    // An unresolvable product code throws URISyntaxException and, like any other exception here,
    // marks the URL invalid.
    URI uri = new URI(WSCUtil.substituteProductCode(_resourceName.getText(), _env));
    String scheme = uri.getScheme();
    // URIs with the local scheme skip the toURL check; any other URI must also convert to a URL,
    // so a relative URI or an unknown protocol fails.
    if( !("local".equals( scheme )) ) {
      uri.toURL();//will throw MalformedURLException which is a sub-class of IOException
    }
    _warningMessage.setText( "" );
    return true;
    } catch( Exception ex ) {
    _warningMessage.setText( WSCBundle.message( "WebserviceCollection.Invalid_URL" ) );
    return false;
    }
  }

  @Override
  protected void setInitialSize() {
    // Keeps the height computed by the superclass but fixes the width at 400 pixels.
    super.setInitialSize();
    // define a custom size
    setSize(400, getHeight());
  }

  @Override
  public boolean setOk(boolean ok) {
    String resourceName = _resourceName.getText();
    // Empty text returns false without calling super.setOk, so the dialog stays open.
    if(resourceName == null || resourceName.length()==0) {
      return false;
    }
    return super.setOk(ok);
  }
}
