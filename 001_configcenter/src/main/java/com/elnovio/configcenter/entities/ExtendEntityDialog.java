/*
 * A modal dialog that lets the user pick an existing entity to extend and works out the name of
 * the extension file to create in a given folder. createCenterPanel fills a type list from
 * getEntityNames, which filters every entity type name against the same extensions-folder and
 * extendable checks that setOk later applies to the chosen type. setOk also rejects a choice whose
 * file, built by getFileName from the entity name, an optional suffix and an .etx or .eix ending,
 * already exists in the parent folder. The internal-extension flag is fixed by the constructor,
 * and it decides the ending and whether the suffix field is offered.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.entity.type.EntityUtil;
import com.elnovio.commons.entity.type2.CarbonEntityTypeLoader;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.loader2.MetadataObjectCompiler;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.configcenter.dialog.TypeSelectionPane;
import com.elnovio.configcenter.metadata.settings.MetadataEditorSettings;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.elnovio.modules.file.VirtualDirectory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import gw.fs.IFile;
import gw.lang.parser.CICS;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.xml.FileNameAndLineNumber;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.apache.commons.lang.StringUtils;

public class ExtendEntityDialog extends AbstractOkCancelDialog {
  /**
   * Set by createCenterPanel; getInputName and getFileName read it, so they need the panel to have
   * been built first.
   */
  TypeSelectionPane _typePane;
  /**
   * Null unless createCenterPanel added the suffix field, and getNameSuffix turns that null into
   * "no suffix".
   */
  IdentifierTextField _nameSuffixField;
  JCheckBox _internalExtensionCheckBox;
  private final IModule _module;
  private final VirtualFile _parentFolder;
  private final boolean _initialInternalExtension;

  /**
   * The module, folder and initial flag are assigned before configUi is called, so any UI built
   * during that call can read them.
   */
  public ExtendEntityDialog(Frame owner, IModule module, boolean initialInternalExtension, VirtualFile folder) throws HeadlessException {
    super(owner, EntityBundle.message("NewEntityDialog.Extend_Entity"), true);
    this._module = module;
    this._initialInternalExtension = initialInternalExtension;
    this._parentFolder = folder;
    configUi();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    Box box = new Box(BoxLayout.PAGE_AXIS);

    _internalExtensionCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Internal_extension"));
    _internalExtensionCheckBox.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    _internalExtensionCheckBox.setSelected(_initialInternalExtension);
    // Disabled, so the box always keeps the constructor's value and the .eix or .etx ending chosen
    // in getFileName cannot change afterwards.
    _internalExtensionCheckBox.setEnabled(false);
    box.add(_internalExtensionCheckBox);

    // Shows only the part after the last dot of each qualified name, e.g. "entity.Policy" becomes
    // "Policy", and a name with no dot is shown whole.
    final ListCellRenderer cellRenderer = new ListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String qname = value.toString();
        String relativeName;
        int idx = qname.lastIndexOf('.');
        if (idx < 0) {
          relativeName = qname;
        } else {
          relativeName = qname.substring(idx + 1);
        }
        String html = "<html>" + relativeName + "</html>";
        // A fresh default renderer draws the cell, and cellHasFocus is passed as false so no cell
        // gets a focus border.
        return new DefaultListCellRenderer().getListCellRendererComponent(list, html, index, isSelected, false);
      }
    };


    _typePane = new TypeSelectionPane(getEntityNames(), true) {
      @Override
      protected ListCellRenderer getListCellRenderer() {
        return cellRenderer;
      }
    };
    _typePane.setAlignmentX(JComponent.LEFT_ALIGNMENT);

    box.add(_typePane);

    // With the setting off, or for an internal extension, no suffix field exists and file names
    // carry no suffix part.
    if (MetadataEditorSettings.getInstance().isShowFilenameSuffix() && !_initialInternalExtension) {
      JLabel nameLabel = new JLabel(EntityBundle.message("NewEntityDialog.Suffix"));
      nameLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      box.add(nameLabel);

      _nameSuffixField = new IdentifierTextField();
      _nameSuffixField.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      box.add(_nameSuffixField);
    }

    panel.add(box, BorderLayout.CENTER);
    return panel;
  }

  /**
   * Runs with _module pushed on the type system, and the finally block pops it so the module stack
   * is restored even if a lookup throws.
   */
  private Collection<? extends CharSequence> getEntityNames() {
    List<CharSequence> entityNames = new ArrayList<CharSequence>();
    Module ijModule = GosuModuleUtil.getModule(_module);
    TypeSystem.pushModule(_module);
    try {
      for (CharSequence entityName : ((CarbonEntityTypeLoader) TypeSystem.getTypeLoader(CarbonEntityTypeLoader.class)).getAllTypeNames()) {
        String entityNameString = entityName.toString();
        if (inExtensionsFolder(entityNameString, _initialInternalExtension)) {
          continue;
        }
        // Skips names that are not extendable here, matching the check setOk applies to the final
        // choice.
        if (!isExtendable(entityNameString, _initialInternalExtension)) continue;
        String fileNameWithoutExtension = EntityUtil.getEntityName(entityNameString);
        if (MetadataLoader.getInstance().getBaseEntityNode(CICS.get(fileNameWithoutExtension)) != null) {
          IFile[] sourceFiles = MetadataLoader.getInstance().getEntitySourceFiles(null, fileNameWithoutExtension);
          // Only the first source file is examined, and it must be an IDE-backed file with the
          // entity file extension.
          if (sourceFiles.length > 0 &&
              sourceFiles[0] instanceof IDEAFile &&
              MetadataObjectCompiler.ENTITY_FILE_EXTENSION_.equals(sourceFiles[0].getExtension())) {
            // Check if the file is visible in the current module
            VirtualFile file = ((IDEAFile) sourceFiles[0]).getVirtualFile();
            if (file != null) {
              GlobalSearchScope scope = ijModule.getModuleWithDependenciesScope();

              // Keeps only entities whose file lies in the module's own scope or in the scope of
              // its dependencies.
              if (scope.contains(file)) {
                entityNames.add(entityName);
              }
            }
          }
        }
      }
    } finally {
      TypeSystem.popModule(_module);
    }
    return entityNames;
  }

  @Override
  protected void setInitialSize() {
    super.setInitialSize();
    // Keeps the height computed by the superclass and fixes the width at 400.
    setSize(400, getHeight());
  }

  @Override
  public boolean setOk(boolean bOk) {
    String entityName = getInputName();
    if (StringUtils.isEmpty(entityName)) {
      MessageDisplay.displayError(
          EntityBundle.message("NewEntityDialog.Please_enter_a_name_or_select_an"));
      return false;
    }
    if (!isExtendable(entityName, _internalExtensionCheckBox.isSelected())) {
      MessageDisplay.displayError(EntityBundle.message("NewEntityDialog.A_entity_with_the_name__is_extendable", entityName));
      return false;
    }
    if (inExtensionsFolder(entityName, _internalExtensionCheckBox.isSelected())) {
      MessageDisplay.displayError(EntityBundle.message("NewEntityDialog.A_entity_file_with_the_name__", entityName));
      return false;
    }
    if (checkFileExists()) {
      MessageDisplay.displayError(EntityBundle.message("NewEntityDialog.File_already_exists", getFileName()));
      return false;
    }
    return super.setOk(bOk);
  }

  /**
   * True only when the parent folder holds the base .eti file for the entity and is itself one of
   * the resolved extensions entity directories; with no parent folder it is false. E.g. a parent
   * folder that is an extensions entity directory and contains Policy.eti blocks Policy.
   */
  private boolean inExtensionsFolder(String entityName, boolean intertnalExtension) {
    if (_parentFolder != null) {
      // Check whether the base .eti file exists in the parent folder
      String fileNameWithoutExtension = EntityUtil.getEntityName(entityName);
      File parentDir = VfsUtil.virtualToIoFile(_parentFolder);
      File file = new File(parentDir, fileNameWithoutExtension + ".eti");
      if (file.exists()) { // Check the directory is marked as extension directories
        VirtualDirectory extDirs = CommonsConfigResourceKeys.EXTENSIONS_ENTITY_DIR.getDir();
        for (File extDir : extDirs.resolve()) {
          if (extDir.equals(parentDir)) { // Can not create extension in the extension folder.
            return true;
          }
        }
      }
    }
    return false;
  }

  private boolean checkFileExists() {
    File dir = VfsUtil.virtualToIoFile(_parentFolder);
    File file = new File(dir, getFileName());
    return  file.exists();
  }

  /**
   * When the dialog was opened for an internal extension, an extendable entity is still refused if
   * its source lies under the module's metadata or extensions entity folder.
   */
  private boolean isExtendable(String entityName, boolean internalExtension) {
    EntityNodeBase baseEntity = MetadataLoader.getInstance().getEntity(EntityUtil.getEntityName(entityName));
    if (baseEntity != null) {
      return baseEntity.isExtendable() && !(_initialInternalExtension && isInApplicationFolder(baseEntity));
    } else {
      // The entity does not exist yet
      return true;
    }
  }

  /**
   * False when the entity has no recorded location or that location has no file.
   */
  private boolean isInApplicationFolder(EntityNodeBase baseEntity) {
    FileNameAndLineNumber location = baseEntity.getLocation();
    if (location != null) {
      File file = location.getFile();
      if (file != null) {
        // Backslashes are turned into forward slashes on both sides so the prefix test matches
        // Windows paths too. The test is a plain string prefix.
        // Either folder is null when the module is unknown; a null folder matches nothing.
        File extensionsDir = CommonsConfigResourceKeys.EXTENSIONS_ENTITY_DIR.getDir().getDirForModule(_module.getName());
        File metadataDir = CommonsConfigResourceKeys.METADATA_ENTITY_DIR.getDirs().getFileForModule(_module.getName());
        String filePath = file.getPath().replace('\\', '/');
        return (metadataDir != null && filePath.startsWith(metadataDir.getAbsolutePath().replace('\\', '/'))) ||
            (extensionsDir != null && filePath.startsWith(extensionsDir.getAbsolutePath().replace('\\', '/')));
      }
    }
    return false;
  }

  /**
   * Null when no type is selected; otherwise the selected type's name passed through
   * EntityUtil.getEntityName.
   */
  public String getInputName() {
    final IType type = _typePane.getType();
    if (type != null) {
      String s = type.getName();
      if (s != null) {
        s = EntityUtil.getEntityName(s);
      }
      return s;
    }
    return null;
  }

  public String getNameSuffix() {
    return _nameSuffixField != null ? _nameSuffixField.getText() : null;
  }

  /**
   * Joins the entity name, "." plus the suffix when it is non-empty, and the ending. E.g. if the
   * entity name comes out as Policy, suffix "ext" with the box unchecked gives "Policy.ext.etx",
   * and an empty suffix gives "Policy.etx".
   */
  public String getFileName() {
    String entityName = getInputName();
    String nameSuffix = getNameSuffix();
    String fileNameWithoutExtension = EntityUtil.getEntityName(entityName);
    return fileNameWithoutExtension + (nameSuffix != null && !nameSuffix.isEmpty() ? "." + nameSuffix : "") +
        (_internalExtensionCheckBox.isSelected() ? ".eix" : ".etx");
  }

  public boolean isInternalExtension() {
    return _internalExtensionCheckBox.isSelected();
  }
}
