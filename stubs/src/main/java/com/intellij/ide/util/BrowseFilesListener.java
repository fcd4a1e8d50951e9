// Stand-in for the host's "..." button listener: picks a file or directory and puts its path in a text field.
package com.intellij.ide.util;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class BrowseFilesListener implements ActionListener {
    public static final FileChooserDescriptor SINGLE_DIRECTORY_DESCRIPTOR =
            new FileChooserDescriptor(false, true, false, false, false, false);
    private final JTextField myTextField;
    private final String myTitle;
    private final String myDescription;
    private final FileChooserDescriptor myDescriptor;

    public BrowseFilesListener(JTextField textField, String title, String description,
                               FileChooserDescriptor descriptor) {
        myTextField = textField;
        myTitle = title;
        myDescription = description;
        myDescriptor = descriptor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A Swing chooser stands in for the host's file chooser: it honours only the descriptor's
        // folder and file flags and shows the description as a tooltip.
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(myTitle);
        chooser.setToolTipText(myDescription);
        boolean dirs = myDescriptor == null || myDescriptor.isChooseFolders();
        boolean files = myDescriptor != null && myDescriptor.isChooseFiles();
        chooser.setFileSelectionMode(dirs && files ? JFileChooser.FILES_AND_DIRECTORIES
                : dirs ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        String current = myTextField.getText().trim();
        if (!current.isEmpty()) {
            chooser.setSelectedFile(new File(current));
        }
        if (chooser.showOpenDialog(myTextField) == JFileChooser.APPROVE_OPTION) {
            doSetText(chooser.getSelectedFile().getPath());
        }
    }

    protected void doSetText(String path) {
        myTextField.setText(path);
    }
}
