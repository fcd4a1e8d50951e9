/*
 * Modal dialog that lets the user pick which typelist in a module to extend, with an optional
 * filename suffix, and validates the choice before closing. Candidate names come from
 * MetadataLoader: typelists with a typelist or entity source file under this module or the "pl"
 * module that is visible in the module's dependency scope, minus those whose .tti already sits in
 * an extensions folder and, for internal extensions, those defined in this module's own folders.
 * setOk rejects an empty name, an already-extended typelist and an existing target file.
 * getFileName builds the file name that the calling action passes to TypelistUtil.
 */
package com.elnovio.configcenter.typelist;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.configcenter.entities.EntityUtil;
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
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.xml.FileNameAndLineNumber;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

public class ExtendTypelistDialog extends AbstractOkCancelDialog {
  /**
   * Created by createCenterPanel; getInputName and getFileName read these, and the suffix field
   * stays null when it is not shown.
   */
  TypelistSelectionPane _typePane;
  IdentifierTextField _nameSuffixField;
  JCheckBox _internalExtensionCheckBox;
  private final IModule _module;
  private final boolean _initialInternalExtension;
  /**
   * Folder where the new file will go; checkFileExists tests the built file name against it on
   * disk.
   */
  private final VirtualFile _parentFolder;

  public ExtendTypelistDialog(Frame owner, IModule module, boolean initialInternalExtension, VirtualFile parentFolder) throws HeadlessException {
    super(owner, TypelistBundle.message("NewTypelistDialog.ExtendTypelist"), true);
    _module = module;
    _initialInternalExtension = initialInternalExtension;
    _parentFolder = parentFolder;
    // Runs last, after every final field is assigned.
    configUi();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    Box box = new Box(BoxLayout.PAGE_AXIS);

    _internalExtensionCheckBox = new JCheckBox(TypelistBundle.message("NewTypelistDialog.InternalExtension"));
    _internalExtensionCheckBox.setAlignmentX((float) 0.0);
    _internalExtensionCheckBox.setSelected(_initialInternalExtension);
    // Shown but disabled: the internal/external mode is fixed by the folder the action started
    // from.
    _internalExtensionCheckBox.setEnabled(false);
    box.add(_internalExtensionCheckBox);

    _typePane = new TypelistSelectionPane(getTypelistNames(), true);
    _typePane.setAlignmentX((float) 0.0);
    box.add(_typePane);

    // The suffix field is offered only when suffixes are enabled and the extension is external;
    // otherwise getNameSuffix returns null and no suffix is added.
    if (MetadataEditorSettings.getInstance().isShowFilenameSuffix() && !_initialInternalExtension) {
      JLabel nameLabel = new JLabel(TypelistBundle.message("NewTypelistDialog.Suffix"));
      nameLabel.setAlignmentX((float) 0.0);
      box.add(nameLabel);
      _nameSuffixField = new IdentifierTextField();
      _nameSuffixField.setAlignmentX((float) 0.0);
      box.add(_nameSuffixField);
    }

    panel.add(box, BorderLayout.CENTER);
    return panel;
  }

  private Collection<? extends CharSequence> getTypelistNames() {
    List<String> result = new ArrayList<String>();
    // The set removes duplicates, so a typelist with several matching source files is listed once;
    // the break below also stops scanning its remaining files.
    Set<String> names = new HashSet<String>();
    IModule plModule = TypeSystem.getExecutionEnvironment().getModule("pl");
    Module ijModule = GosuModuleUtil.getModule(_module);

    for (String typelistName : MetadataLoader.getInstance().getTypelistNames()) {
      for (IFile sourceFile : MetadataLoader.getInstance().getTypelistSourceFiles(typelistName)) {
        if (sourceFile instanceof IDEAFile) {
          VirtualFile file = ((IDEAFile)sourceFile).getVirtualFile();
          if (TypelistUtil.isTypelistFile(file) || EntityUtil.isEntityFile(file)) {
            // The source file must lie under this module's root or the "pl" module's root, and
            // also be inside this module's dependency scope.
            if (_module.pathRelativeToRoot(sourceFile) != null || (plModule != null && plModule.pathRelativeToRoot(sourceFile) != null)) {
              GlobalSearchScope scope = ijModule.getModuleWithDependenciesScope();
              if (scope.contains(file)) {
                names.add(typelistName);
                break;
              }
            }
          }
        }
      }
    }

    for (String name : names) {
      if (!inExtensionsFolder(name, _initialInternalExtension)) {
        // Internal extensions additionally drop typelists defined in this module's own metadata or
        // extensions folder.
        if (!_initialInternalExtension || !isInApplicationFolder(name)) {
          result.add(name);
        }
      }
    }

    return result;
  }

  @Override
  protected void setInitialSize() {
    super.setInitialSize();
    // Width is fixed at 400 pixels while keeping the height the base class computed.
    setSize(400, getHeight());
  }

  @Override
  public boolean setOk(boolean bOk) {
    String typelistName = getInputName();
    if (StringUtils.isEmpty(typelistName)) {
      MessageDisplay.displayError(TypelistBundle.message("NewTypelistDialog.EnterName"));
      return false;
    }

    // Uses the checkbox state, so the same check applies to both internal and external extensions.
    if (inExtensionsFolder(typelistName, _internalExtensionCheckBox.isSelected())) {
      MessageDisplay.displayError(TypelistBundle.message("NewTypelistDialog.TypelistAlreadyHasExtension", typelistName));
      return false;
    }

    if (checkFileExists()) {
      MessageDisplay.displayError(TypelistBundle.message("NewTypelistDialog.File_already_exists", getFileName()));
      return false;
    }

    return super.setOk(bOk);
  }

  private VirtualFile getTypelistFile(String typelistName, String extension) {
    if (extension.startsWith(".")) {
      // The leading dot is stripped to match IFile.getExtension; e.g. ".tti" becomes "tti". The
      // first IDEAFile source with that extension wins, and null is returned when none matches.
      extension = extension.substring(1);
    }
    for (IFile file : MetadataLoader.getInstance().getTypelistSourceFiles(typelistName)) {
      if (extension.equals(file.getExtension())) {
        if (file instanceof IDEAFile) {
          return (((IDEAFile) file).getVirtualFile());
        }
      }
    }
    return null;
  }

  private boolean inExtensionsFolder(String typelistName, boolean intertnalExtension) {
    VirtualFile file = getTypelistFile(typelistName, ".tti");
    // True only when the typelist's .tti file exists and its parent folder equals one of the
    // resolved extensions typelist directories; the flag argument is not consulted.
    if (file != null && file.exists()) {
      File parentDir = new File(file.getParent().getPath());
      VirtualDirectory extDirs = CommonsConfigResourceKeys.EXTENSIONS_TYPELIST_DIR.getDir();
      for (File extDir : extDirs.resolve()) {
        if (extDir.equals(parentDir)) {
          return true;
        }
      }
    }

    return false;
  }

  private boolean checkFileExists() {
    // The check is made on the real file system, not the virtual one, under the parent folder
    // given to the constructor.
    File dir = VfsUtil.virtualToIoFile(_parentFolder);
    File file = new File(dir, getFileName());
    return file.exists();
  }

  private boolean isInApplicationFolder(String typelistName) {
    TypelistNode typelistNode = MetadataLoader.getInstance().getTypelist(typelistName);
    FileNameAndLineNumber location = typelistNode.getLocation();
    // A typelist with no recorded location or file is treated as outside the application folders.
    if (location != null) {
      File file = location.getFile();
      if (file != null) {
        // Backslashes are turned into '/' so the prefix test works the same for Windows paths.
        // Either folder is null when the module is unknown; a null folder matches nothing.
        File extensionsDir = CommonsConfigResourceKeys.EXTENSIONS_TYPELIST_DIR.getDir().getDirForModule(_module.getName());
        File metadataDir = CommonsConfigResourceKeys.METADATA_TYPELIST_DIR.getDirs().getFileForModule(_module.getName());
        String filePath = file.getPath().replace('\\', '/');
        return (metadataDir != null && filePath.startsWith(metadataDir.getAbsolutePath().replace('\\', '/')))
            || (extensionsDir != null && filePath.startsWith(extensionsDir.getAbsolutePath().replace('\\', '/')));
      }
    }
    return false;
  }

  public String getInputName() {
    return _typePane.getTypelist();
  }

  public String getNameSuffix() {
    return _nameSuffixField != null ? _nameSuffixField.getText() : null;
  }

  public String getFileName() {
    String nameSuffix = getNameSuffix();
    // E.g. typelist "Status" with suffix "ext", external, gives "Status.ext.ttx"; an empty or
    // absent suffix gives "Status.ttx"; internal gives "Status.tix".
    return getInputName() + ((nameSuffix != null && !nameSuffix.isEmpty()) ? "." + nameSuffix : "") + (_internalExtensionCheckBox.isSelected() ? ".tix" : ".ttx");
  }

  public boolean isInternalExtension() {
    return _internalExtensionCheckBox.isSelected();
  }

}
