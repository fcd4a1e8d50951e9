/*
 * Base for modal dialogs that extend a metadata file. The constructor stores the source file and
 * builds the UI; subclasses supply the extension pane and say whether the extension is internal.
 * When the pane is empty and the filename-suffix setting is off, the dialog shows only a message
 * and one button that acts as cancel. Otherwise it shows the pane and the usual buttons with OK
 * disabled at first. Afterwards the file name, parent folder and single-option answers all come
 * from the pane.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.settings.MetadataEditorSettings;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractExtendFileDialog extends AbstractOkCancelDialog
{
    protected MetadataExtensionPane _typePane;
    protected IdentifierTextField _nameSuffixField;
    protected final VirtualFile _file;

    /**
     * configUi runs here, before any subclass constructor body, so subclass overrides it calls see
     * their own fields still uninitialized.
     */
    public AbstractExtendFileDialog(Frame owner, String title, VirtualFile file) throws HeadlessException
    {
        super(owner, title, true);
        _file = file;
        configUi();
    }

    /**
     * The listener reads _typePane on every text change, so the pane must be assigned before the
     * user can type.
     */
    protected IdentifierTextField createNameSuffixField() {
        IdentifierTextField nameField = new IdentifierTextField();
        nameField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { update(); }
            public void removeUpdate(DocumentEvent e) { update(); }
            public void changedUpdate(DocumentEvent e) { update(); }

            private void update() {
                _typePane.updateEnabled(nameField.getText());
            }
        });
        return nameField;
    }

    /**
     * _typePane is read right after createCenterPanel, so it must be assigned by the time that
     * call returns.
     */
    protected void configUi()
    {
        JComponent contentPane = (JComponent) getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JComponent centerPanel = createCenterPanel();
        JComponent buttonPanel = createButtonPanel();
        // The pane is empty and there is no suffix field to type in, so the user can do nothing
        // here. The panel from createButtonPanel is discarded for a lone button.
        if (_typePane.isEmpty() && !MetadataEditorSettings.getInstance().isShowFilenameSuffix()) {
            JLabel label = new JLabel(StudioBundle.message("AbstractExtendFileDialog.CantExtend"));
            label.setAlignmentX(0.5f);
            contentPane.add(label);
            buttonPanel = new JPanel();
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setVgap(0);
            buttonPanel.setLayout(flowLayout);
            _btnOk = createOkButton();
            getRootPane().setDefaultButton(_btnOk);
            _btnOk.addActionListener(new ActionListener() {
                  // The single button runs onCancel and closes only if that returns true, so
                  // confirming this dialog never accepts an extension.
                  public void actionPerformed(ActionEvent event)
                  {
                      if ( onCancel() )
                          close();
                  }
              });
            buttonPanel.add(_btnOk);
            
            contentPane.add(buttonPanel, BorderLayout.SOUTH);
        } else {
            contentPane.add(centerPanel, BorderLayout.CENTER);
            contentPane.add(buttonPanel, BorderLayout.SOUTH);
            // The pane is hidden when empty, which leaves only the name-suffix input.
            _typePane.setVisible(!_typePane.isEmpty());
        }
        setInitialSize();
        StudioUtilities.centerWindowInFrame(this, getOwner());
    }

    protected abstract MetadataExtensionPane createMetadataExtensionPane();

    @Override
    protected JComponent createButtonPanel() {
        JComponent buttonPanel = super.createButtonPanel();
        // OK starts disabled, so the dialog cannot be confirmed until something enables it.
        enableOkButton(false);
        return buttonPanel;
    }

    @Override
    protected void setInitialSize()
    {
        super.setInitialSize();
        // Keeps the height computed by the superclass but fixes the width at 400.
        setSize(400, getHeight());
    }

    /**
     * Takes the name without its last extension, then cuts it at the first remaining dot:
     * "Policy.en.xml" becomes "Policy.en" and then "Policy". A name without dots is returned
     * whole.
     */
    public String getInputName()
    {
        String s = _file.getNameWithoutExtension();
        int index = s.indexOf('.');
        if( index != -1 )
        {
            s = s.substring(0, index);
        }
        return s;
    }

    public String getFileName() {
        // The typed suffix is passed only when the suffix setting is on; otherwise the pane gets
        // null.
        return _typePane.getFileName(MetadataEditorSettings.getInstance().isShowFilenameSuffix() ? _nameSuffixField.getText() : null);
    }

    public abstract boolean isInternalExtension();

    public VirtualFile getParentFolder()
    {
        return _typePane.getParentFolder();
    }

    public boolean isSingleOption()
    {
        return _typePane.isSingleOption();
    }

}
