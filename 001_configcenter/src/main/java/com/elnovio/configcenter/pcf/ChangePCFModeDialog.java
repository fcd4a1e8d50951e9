/*
 * A modal OK/Cancel dialog that asks for a new PCF mode and starts with the old mode already
 * filled in. The constructor runs configUi and then writes the old mode into _mode. The field is
 * assigned only in createCenterPanel, so this order depends on configUi having built the center
 * panel. When OK is pressed, setOk checks the text before passing control to the base class. The
 * caller reads the result with getMode.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;

import gw.plugin.ij.util.UIUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChangePCFModeDialog extends AbstractOkCancelDialog
{
  JTextField _mode;

  public ChangePCFModeDialog( String oldMode )
  {
    super( UIUtil.getFrame( null ), PCFBundle.message( "ChangePCFModeDialog.Title" ), true );
    configUi();
    _mode.setText( oldMode );
  }

  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel( new GridBagLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    GridBagConstraints c = new GridBagConstraints();

    JLabel labelId = new JLabel(PCFBundle.message("ChangePCFModeDialog.New_Mode") );
    _mode = new JTextField();
    _mode.setColumns( 50 );

    // iY counts grid rows, so the label goes in row 0 and the text field goes in row 1 below it.
    int iY = 0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( labelId, c );

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = iY++;
    // REMAINDER together with weightx 1 lets the field span the row and take all extra width as
    // the dialog widens.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _mode, c );

    return panel;
  }

  protected boolean setOk( boolean bOk )
  {
    // An empty value is accepted without a check. Otherwise each pipe-separated part must be a
    // letter followed by letters, digits or underscores. For example, "edit|view_2" passes, while
    // "2edit" and "edit|" fail. A failure shows an error and returns false without calling
    // super.setOk.
    if( _mode.getText().length() != 0 &&
        !_mode.getText().matches( "[a-zA-Z][a-zA-Z0-9_]*(\\|[a-zA-Z][a-zA-Z0-9_]*)*" ) )
    {
      MessageDisplay.displayError( PCFBundle.message( "ChangePCFModeDialog.Invalid" ) );
      return false;
    }

    return super.setOk( bOk );
  }

  public String getMode()
  {
    return _mode.getText();
  }

}
