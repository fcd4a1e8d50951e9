/*
 * A dialog that extends the entity defined by a given entity file. createCenterPanel places a
 * MetadataExtensionPane set up with the entity metadata and extensions directories and the .etx
 * and .eix endings, plus an optional suffix field. The pane reports each new target folder and
 * ending to selectionChanged, which enables OK only when the resulting file does not yet exist
 * there. isInternalExtension is read back from the ending of the chosen file name.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.configcenter.metadata.AbstractExtendFileDialog;
import com.elnovio.configcenter.metadata.MetadataExtensionPane;
import com.elnovio.configcenter.metadata.settings.MetadataEditorSettings;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.fs.IFile;
import gw.lang.parser.CICS;
import gw.xml.FileNameAndLineNumber;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExtendEntityFileDialog extends AbstractExtendFileDialog {

  public ExtendEntityFileDialog(final Frame owner, VirtualFile entityFile) throws HeadlessException {
    super(owner, EntityBundle.message("NewEntityDialog.Extend_Entity"), entityFile);
  }

  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    Box box = new Box(BoxLayout.PAGE_AXIS);
    _typePane = createMetadataExtensionPane();
    _typePane.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    box.add(_typePane);

    if (MetadataEditorSettings.getInstance().isShowFilenameSuffix()) {
      JLabel nameLabel = new JLabel(EntityBundle.message("NewEntityDialog.Suffix"));
      nameLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      box.add(nameLabel);

      _nameSuffixField = createNameSuffixField();
      _nameSuffixField.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      box.add(_nameSuffixField);
    }

    panel.add(box, BorderLayout.CENTER);
    return panel;
  }

  /**
   * _typePane.configUi runs after the superclass setup and relies on _typePane having already been
   * created by createCenterPanel.
   */
  protected void configUi() {
    super.configUi();
    _typePane.configUi();
  }

  protected MetadataExtensionPane createMetadataExtensionPane() {
    return new MetadataExtensionPane(ProjectUtil.guessProjectForFile(_file), getInputName(),
        PLConfigResourceKeys.METADATA_ENTITY_DIR, PLConfigResourceKeys.EXTENSIONS_ENTITY_DIR,
        ".etx", ".eix") {
      // Resolves the file holding the base entity definition; null when there is no base node or
      // it has no location.
      protected IFile getBaseFile(String baseName) {
        EntityNodeBase node = MetadataLoader.getInstance().getBaseEntityNode(CICS.get(baseName));
        if (node != null) {
          FileNameAndLineNumber location = node.getLocation();
          if (location != null) {
            return location.getIFile();
          }
        }
        return null;
      }

      @Override
      protected void selectionChanged(File dir, String extension) {
        // Does nothing until the OK button exists, and also does nothing when the pane is empty
        // and no suffix field is offered.
        if (_btnOk != null && (!_typePane.isEmpty() || MetadataEditorSettings.getInstance().isShowFilenameSuffix())) {
          if (dir != null) {
            String fileName;
            if (_nameSuffixField != null) {
              String filenameSuffix = _nameSuffixField.getText();
              // Name is the current file's base name after getNameWithoutSuffix, then "." plus a
              // non-empty suffix, then the ending. E.g. base Policy, suffix "ext", ending ".eix"
              // gives "Policy.ext.eix".
              fileName = getNameWithoutSuffix(_file.getNameWithoutExtension()) +
                  (!filenameSuffix.isEmpty() ? "." + filenameSuffix : "") + extension;
            } else {
              fileName = getNameWithoutSuffix(_file.getNameWithoutExtension()) + extension;
            }
            enableOkButton(!new File(dir.getPath() + File.separator + fileName).exists());
          } else {
            // No target directory means there is nowhere to write, so OK stays disabled.
            enableOkButton(false);
          }
        }
      }
    };
  }

  @Override
  public boolean isInternalExtension() {
    String fileName = getFileName();
    // A null file name counts as not internal.
    return fileName != null && fileName.endsWith(".eix");
  }
}
