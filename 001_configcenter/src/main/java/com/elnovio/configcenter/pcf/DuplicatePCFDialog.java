/*
 * A modal dialog that asks for the name of a copy of a PCF file, which goes in the same directory
 * as the source. The text field starts with the source name minus its last four characters. The OK
 * handler accepts a non-empty name only when no file with that name exists in the directory;
 * Cancel just closes the dialog. Callers check isOk after the dialog closes, then read
 * getFileName, getNewPcfId or getNewResourceId, which all derive from the same text field.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DuplicatePCFDialog extends JDialog
{
  private File _rootDir;
  private boolean _bOk;
  private JTextField _filename;

  public DuplicatePCFDialog( Frame owner, File file )
  {
    super( owner, PCFBundle.message("DuplicatePCFDialog.Duplicate_PCF_File"), true );

    // The parent directory is kept so that isUnique can test the candidate name next to the source
    // file.
    _rootDir = file.getParentFile();

    getContentPane().setLayout( new BoxLayout( getContentPane(), BoxLayout.PAGE_AXIS ) );

    JLabel label = new JLabel( PCFBundle.message("DuplicatePCFDialog.Please_enter_a_name_for_the_new") );
    label.setAlignmentX( 0f );
    label.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ));
    getContentPane().add( label );

    // Drops the last four characters on the assumption that the name ends in ".pcf", so
    // "Claim.pcf" becomes "Claim".
    _filename = new JTextField( file.getName().substring( 0, file.getName().length() - 4 ) );

    Box filenameBox = new Box( BoxLayout.LINE_AXIS );
    filenameBox.setAlignmentX( 0f );
    filenameBox.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );
    filenameBox.add( _filename );
    filenameBox.add( new JLabel( ".pcf" ) );
    getContentPane().add( filenameBox );

    JButton okButton = new JButton( PCFBundle.message("DuplicatePCFDialog.OK") );
    okButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        String filename = getFileName();
        // getFileName never returns null, so the id check is what rejects an empty entry. Typing
        // only ".pcf" gives an empty id, and the click is ignored with no message.
        if( filename == null || getNewPcfId().length() == 0 )
        {
          return;
        }

        // The check uses the name with ".pcf" applied, so "Claim" and "Claim.pcf" test the same
        // file.
        if( !isUnique( filename ) )
        {
          MessageDisplay.displayWarning( PCFBundle.message("DuplicatePCFDialog.A_PCF_file_with_the_name__", filename ) );
          return;
        }
        // _bOk is set only here, so a dialog closed by Cancel or by the window frame reports
        // false.
        _bOk = true;
        close();
      }
    } );
    JButton cancelButton = new JButton( PCFBundle.message("DuplicatePCFDialog.Cancel") );
    cancelButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        close();
      }
    } );
    getRootPane().setDefaultButton( okButton );
    JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT, 2, 0 ) );
    buttons.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
    buttons.add( okButton );
    buttons.add( cancelButton );
    buttons.setAlignmentX( 0f );
    getContentPane().add( buttons );

    pack();
    StudioUtilities.centerWindowInFrame( this, owner );
  }

  public boolean isOk()
  {
    return _bOk;
  }

  /**
   * Appends ".pcf" only when it is missing, so both "Claim" and "Claim.pcf" give "Claim.pcf".
   */
  public String getFileName()
  {
    String filename = _filename.getText();
    if( !filename.endsWith( ".pcf" ) )
    {
      filename += ".pcf";
    }
    return filename;
  }

  private void close()
  {
    setVisible( false );
    dispose();
  }

  private boolean isUnique( String filename )
  {
    return !new File( _rootDir, filename ).exists();
  }

  /**
   * Joins PCF2TypeLoader.PCF_FQN_PREFIX, a dot and the id, so the id "Claim" becomes the prefix
   * followed by ".Claim".
   */
  public String getNewResourceId()
  {
    return PCF2TypeLoader.PCF_FQN_PREFIX + '.' + getNewPcfId();
  }

  /**
   * Works the opposite way to getFileName: it strips one trailing ".pcf" if present and leaves the
   * rest of the text untouched.
   */
  public String getNewPcfId()
  {
    String filename = _filename.getText();
    if( filename.endsWith( ".pcf" ) )
    {
      filename = filename.substring( 0, filename.length() - 4 );
    }

    return filename;
  }
}
