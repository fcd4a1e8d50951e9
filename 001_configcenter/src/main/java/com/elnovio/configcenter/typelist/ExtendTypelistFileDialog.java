/*
 * Dialog for extending one specific typelist file, built on AbstractExtendFileDialog. Its
 * MetadataExtensionPane is set up with the metadata and extensions typelist directories and the
 * ".ttx" and ".tix" extensions, finds base files through MetadataLoader, and keeps the OK button
 * enabled only while the target file does not yet exist. Whether the extension is internal is read
 * from the final file name's extension.
 */
package com.elnovio.configcenter.typelist;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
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

public class ExtendTypelistFileDialog extends AbstractExtendFileDialog {

  public ExtendTypelistFileDialog(Frame owner, VirtualFile typelistFile) throws HeadlessException {
    super(owner, TypelistBundle.message("NewTypelistDialog.ExtendTypelist"), typelistFile);
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());

    Box box = new Box(BoxLayout.PAGE_AXIS);

    // The pane is built before the suffix field, so selectionChanged must handle a null suffix
    // field.
    _typePane = createMetadataExtensionPane();
    _typePane.setAlignmentX((float) 0.0);
    box.add(_typePane);

    if (MetadataEditorSettings.getInstance().isShowFilenameSuffix()) {
      JLabel nameLabel = new JLabel(TypelistBundle.message("NewTypelistDialog.Suffix"));
      nameLabel.setAlignmentX((float) 0.0);
      box.add(nameLabel);
      _nameSuffixField = createNameSuffixField();
      _nameSuffixField.setAlignmentX((float) 0.0);
      box.add(_nameSuffixField);
    }

    panel.add(box, BorderLayout.CENTER);
    return panel;
  }

  @Override
  protected void configUi() {
    super.configUi();
    // The pane is configured only after the base dialog setup has run.
    _typePane.configUi();
  }

  @Override
  protected MetadataExtensionPane createMetadataExtensionPane() {
    return new MetadataExtensionPane(ProjectUtil.guessProjectForFile(_file), getInputName(), PLConfigResourceKeys.METADATA_TYPELIST_DIR, PLConfigResourceKeys.EXTENSIONS_TYPELIST_DIR, ".ttx", ".tix") {
      @Override
      protected IFile getBaseFile(String baseName) {
        // Resolves the base file from the base typelist node's recorded location; returns null
        // when there is no node or no location.
        TypelistNode node = MetadataLoader.getInstance().getBaseTypelistNode(CICS.get(baseName));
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
        // Guarded because the callback may run before the OK button exists; it only acts when the
        // pane has a selection or suffixes are enabled.
        if (_btnOk != null && (!_typePane.isEmpty() || MetadataEditorSettings.getInstance().isShowFilenameSuffix())) {
          if (dir != null) {
            String fileName;
            if (_nameSuffixField != null) {
              String filenameSuffix = _nameSuffixField.getText();
              // E.g. if getNameWithoutSuffix yields "Status", suffix "ext" and extension ".ttx"
              // give "Status.ext.ttx"; an empty suffix gives "Status.ttx".
              fileName = getNameWithoutSuffix(_file.getNameWithoutExtension()) + (!filenameSuffix.isEmpty() ? "." + filenameSuffix : "") + extension;
            } else {
              fileName = getNameWithoutSuffix(_file.getNameWithoutExtension()) + extension;
            }
            // OK stays enabled only while no file of that name exists in the chosen folder; a null
            // folder disables it.
            enableOkButton(!(new File(dir.getPath() + File.separator + fileName).exists()));
          } else {
            enableOkButton(false);
          }
        }
      }
    };
  }

  @Override
  public boolean isInternalExtension() {
    String fileName = getFileName();
    // A name ending in ".tix" means internal; a null name counts as external.
    return fileName != null && fileName.endsWith(".tix");
  }
}
