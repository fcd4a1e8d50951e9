// Stand-in for the platform's library properties panel: the library's description and one edit button.
package com.intellij.openapi.roots.ui.configuration.libraryEditor;

import com.intellij.openapi.roots.libraries.LibraryProperties;
import com.intellij.openapi.roots.libraries.LibraryType;
import com.intellij.openapi.roots.libraries.ui.LibraryEditorComponent;
import com.intellij.openapi.roots.libraries.ui.LibraryPropertiesEditor;

import javax.swing.*;
import java.awt.*;

public abstract class LibraryPropertiesEditorBase<P extends LibraryProperties, T extends LibraryType<P>> extends LibraryPropertiesEditor {
    protected final LibraryEditorComponent<P> myEditorComponent;
    protected final T myLibraryType;
    private final JLabel myDescriptionLabel = new JLabel();
    private final JPanel myMainPanel = new JPanel(new BorderLayout(5, 0));
    private boolean myModified;

    protected LibraryPropertiesEditorBase(LibraryEditorComponent<P> editorComponent, T libraryType, String editButtonText) {
        myEditorComponent = editorComponent;
        myLibraryType = libraryType;
        JButton editButton = new JButton(editButtonText);
        editButton.addActionListener(e -> edit());
        myMainPanel.add(myDescriptionLabel, BorderLayout.CENTER);
        myMainPanel.add(editButton, BorderLayout.EAST);
        updateDescription();
    }

    protected void updateDescription() {
        String description = myLibraryType.getDescription(myEditorComponent.getProperties());
        myDescriptionLabel.setText(description == null ? "" : description);
    }

    protected abstract void edit();

    protected void setModified() {
        myModified = true;
        updateDescription();
    }

    @Override
    public JComponent createComponent() {
        return myMainPanel;
    }

    @Override
    public boolean isModified() {
        return myModified;
    }

    @Override
    public void reset() {
        myModified = false;
        updateDescription();
    }
}
