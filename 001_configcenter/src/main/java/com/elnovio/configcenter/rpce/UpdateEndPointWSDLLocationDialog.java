/*
 * A modal dialog for entering a new WSDL location as a URL. Its button opens a file chooser
 * limited to .wsdl files and writes the chosen file back as a file URL. The constructor sets the
 * label and the initial text right after configUi, so it relies on createCenterPanel having made
 * those fields by then. setOk is refused while the location text is empty.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class UpdateEndPointWSDLLocationDialog extends AbstractOkCancelDialog
{
  private JTextField _newWSDLLocation;
  private JLabel _labelId;


  public UpdateEndPointWSDLLocationDialog(JPanel parent, String text) throws HeadlessException
  {
    //noinspection ConstantConditions
    super(StudioUtilities.frameForComponent(parent), RPCBundle.message("UpdateEndPointWSDLLocationDialog.Update_WSDL_Locat"), true);
    configUi();

    _labelId.setText(RPCBundle.message("UpdateEndPointWSDLLocationDialog.URL_"));
    _newWSDLLocation.setText(text);
    // Moving the caret to position 0 makes a long URL show from its start.
    _newWSDLLocation.setCaretPosition(0);
  }

  @Override
  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

    GridBagConstraints c = new GridBagConstraints();

    _labelId = new JLabel();

    JPanel newWSDLLocationPanel = new JPanel(new BorderLayout(10, 10));
    final JButton chooseFileButton = new JButton(RPCBundle.message("UpdateEndPointWSDLLocationDialog.Choose_File_Button"));
    _newWSDLLocation = new JTextField();

    newWSDLLocationPanel.add( _newWSDLLocation, BorderLayout.CENTER );
    newWSDLLocationPanel.add( chooseFileButton, BorderLayout.LINE_END );

    // The label goes in row 0. The panel holding the field and the button goes in row 1, spans the
    // remaining columns and takes the extra width.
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
    panel.add( _labelId, c );

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = iY;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( newWSDLLocationPanel, c );

    chooseFileButton.addActionListener(new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
            // The chooser starts at the current location only when the text is a file URL such as
            // file:/c:/svc/a.wsdl. With empty, malformed or http text, the try fails and
            // currentFile stays null.
            File currentFile = null;

        try
        {
            String currentLocation = getWSDLLocation();
            URI uri = new URL(currentLocation).toURI();
            currentFile = new File(uri);
        }
        catch (Exception ignored)
        {
        }

        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(currentFile);
        chooser.setFileFilter(new FileFilter()
        {
            @Override
            public boolean accept(File f) {
                // Directories stay listed so the user can navigate. Names are matched
                // case-insensitively, so A.WSDL is shown.
                return f.isDirectory() || f.getName().toLowerCase().endsWith(".wsdl");

            }
            @Override
            public String getDescription() {
                return "WSDL Files (*.wsdl)";
            }

        });
        int result = chooser.showOpenDialog(UpdateEndPointWSDLLocationDialog.this);

        if (result == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                // The chosen file is stored as a URL string, so the field keeps URL syntax. A
                // MalformedURLException from the conversion is rethrown as a RuntimeException.
                _newWSDLLocation.setText(chooser.getSelectedFile().toURI().toURL().toExternalForm());
                _newWSDLLocation.setCaretPosition(0);
            }
            catch (MalformedURLException ex)
            {
                throw new RuntimeException(ex);
            }
        }
      }
    });


    return panel;
  }

  @Override
  protected void setInitialSize()
  {
    setSize(600, 135);
  }

  @Override
  public boolean setOk(boolean bOk)
  {
    // When the text is empty, false is returned whatever bOk is, and the base setOk is not called.
    // Text that is only spaces is not treated as empty.
    String location = _newWSDLLocation.getText();
    if(location == null || location.length() == 0)
      return false;
    return super.setOk(bOk);
  }

  public String getWSDLLocation() {
    return _newWSDLLocation.getText();
  }

}
