/*
 * Abstract Swing panel that lists, as vertical radio buttons, the directories where a new
 * extension file for baseName could be created. The constructor walks the project's modules in
 * sorted order, skips missing modules and those ending in "-test", and adds a button for each
 * module's extensions directory and, outside customer configuration, for its metadata directory.
 * Directories are filtered by their visibility relative to the base file from getBaseFile. Each
 * button stores its directory, relative path and extension as client properties. updateEnabled
 * relabels the buttons and disables targets that already exist; selection changes go to the
 * selectionChanged(File, String) hook; callers then read getFileName and getParentFolder.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.modules.key.MultiDirKey;
import com.elnovio.modules.key.VDirKey;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.SafeWriteRequestor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.panels.NonOpaquePanel;

import gw.config.CommonServices;
import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.GosuModuleUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JRadioButton;

public abstract class MetadataExtensionPane extends NonOpaquePanel {
  protected static final Logger LOG = Logger.getInstance(MetadataExtensionPane.class);
  /**
   * Client-property keys under which each radio button keeps its target directory, label path and
   * file extension.
   */
  private static final String PARENT_DIR = "PARENT_DIR";
  private static final String RELATIVE_PATH = "RELATIVE_PATH";
  private static final String EXTENSION = "EXTENSION";
  private static final String TEST_MODULE_NAME_SUFFIX = "-test";
  private final Box _box;

  private final String _baseName;
  private final String _intExtensionFileExt;

  public MetadataExtensionPane(Project project,
                               String baseName,
                               MultiDirKey metadataDir,
                               VDirKey extensionsDir,
                               final String extensionFileExt,
                               final String intExtensionFileExt) {
    _baseName = baseName;
    _intExtensionFileExt = intExtensionFileExt;
    setLayout(new BorderLayout(10, 10));
    _box = new Box(BoxLayout.PAGE_AXIS);

    // A null base file lifts the visibility filter, so any directory whose parent exists is
    // offered.
    IFile baseFile = getBaseFile(baseName);
    ModuleManager moduleManager = ModuleManager.getInstance(project);
    for (Module m : moduleManager.getSortedModules()) {
      IModule module = GosuModuleUtil.getModule(m);
      //ignore missing and test modules
      if (!(module == null || module.getName().endsWith(TEST_MODULE_NAME_SUFFIX))) {
        //add extension
        File dir = extensionsDir.getDir().getDirForModule(module.getName());
        IDirectory iDir = dir != null ? CommonServices.getFileSystem().getIDirectory(dir) : null;
        // The extensions directory is offered when its parent exists and the base file is either
        // absent, or visible from that directory and not already inside it.
        if (dir != null && dir.getParentFile().exists() && (baseFile == null || (FileVisibilityUtil.isFileVisible(baseFile, iDir) && !baseFile.isChildOf(iDir)))) {
          addFileRadioButton(dir, baseName, extensionFileExt, module, false, _box);
        }
        //add internal extension
        //the lob internal points directly to the metadata dir so should not be displayed when editing in a config only environment
        if (!StudioApplication.isCustomerConfiguration()) {
          // Reuses dir and iDir for the module's metadata directory; here the base file is
          // excluded only when its direct parent is that directory.
          dir = metadataDir.getDirs().getFileForModule(module.getName());
          iDir = dir != null ? CommonServices.getFileSystem().getIDirectory(dir) : null;
          if (dir != null && dir.getParentFile().exists() && (baseFile == null || (FileVisibilityUtil.isFileVisible(baseFile, iDir) && !baseFile.getParent().equals(iDir)))) {
            addFileRadioButton(dir, baseName, intExtensionFileExt, module, true, _box);
          }
        }
      }
    }
    add(_box, BorderLayout.CENTER);
    // Sets the initial labels with no suffix and disables targets whose file already exists.
    updateEnabled(null);
  }

  /**
   * Disabled buttons do not count, so a pane whose every target already exists reports empty.
   */
  public boolean isEmpty() {
    for (Component component : _box.getComponents()) {
      if (component instanceof JRadioButton && component.isEnabled()) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Stops at the second enabled button; with no enabled buttons the result is false.
   */
  public boolean isSingleOption() {
    int count = 0;
    for (Component component : _box.getComponents()) {
      if (component instanceof JRadioButton && component.isEnabled()) {
        count ++;
        if (count > 1) {
          return false;
        }
      }
    }
    return count == 1;    
  }

  protected abstract IFile getBaseFile(String baseName);

  /**
   * Labels the button from the first module root that contains dir, skipping roots whose names
   * start with "pl" when excludePlatform is set. If no root matches, no button is added; break
   * keeps it to one button per call.
   */
  private void addFileRadioButton(final File dir, String fileName, String extension, IModule module, boolean excludePlatform, Container container) {
    JRadioButton radioButton = new JRadioButton();

    IFile iDir = CommonServices.getFileSystem().getIFile(dir);
    for (IDirectory root : module.getRoots()) {
      if (iDir.isDescendantOf(root) && !(excludePlatform && root.getName().startsWith("pl"))) {
        String relativePath = root.getName() + "/" + root.relativePath(iDir);
        radioButton.setText(relativePath + "/" + fileName + extension);
        radioButton.putClientProperty(PARENT_DIR, dir);
        radioButton.putClientProperty(RELATIVE_PATH, relativePath);
        radioButton.putClientProperty(EXTENSION, extension);
        radioButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            //unselect others and update file name
            if (radioButton.isSelected()) {
              for (Component component : _box.getComponents()) {
                if (component instanceof JRadioButton) {
                  if (component != radioButton) {
                    ((JRadioButton) component).setSelected(false);
                  }
                }
              }
              selectionChanged();
            }
          }
        });
        container.add(radioButton);
        break;
      }
    }
  }

  /**
   * A selected but disabled button is ignored, so disabling the chosen target in updateEnabled
   * leaves no selection.
   */
  private JRadioButton getSelectedRadioButton() {
    for (Component component : _box.getComponents()) {
      if (component instanceof JRadioButton) {
        JRadioButton radioButton = (JRadioButton) component;
        if (radioButton.isSelected() && radioButton.isEnabled()) {
          return radioButton;
        }
      }
    }
    return null;
  }
  
  private void selectionChanged() {
    JRadioButton radioButton = getSelectedRadioButton();
    if (radioButton != null) {
      File dir = (File) radioButton.getClientProperty(PARENT_DIR);
      String extension = (String) radioButton.getClientProperty(EXTENSION);
      selectionChanged(dir, extension);
    } else {
      // With no usable selection the hook receives null for both directory and extension.
      selectionChanged(null, null);
    }
  }
  
  /**
   * Hook for subclasses; the default does nothing.
   */
  protected void selectionChanged(File dir, String extension) {
  }

  /**
   * Drops the text from the last dot onward: "a.b.c" becomes "a.b", and a name with no dot is
   * returned unchanged.
   */
  protected String getNameWithoutSuffix(String nameWithoutExtension) {
    int dotIndex = nameWithoutExtension.lastIndexOf('.');
    if (dotIndex != -1) {
      return nameWithoutExtension.substring(0, dotIndex);
    } else {
      return nameWithoutExtension;
    }
  }

  /**
   * Rebuilds each label from baseName, an optional ".suffix" and the button's extension; for
   * example base "Foo", suffix "bar" and ".xml" give "Foo.bar.xml". Buttons without a directory
   * stay disabled. The hook is notified at the end because enabled states, and so the effective
   * selection, may have changed.
   */
  public void updateEnabled(String filenameSuffix) {
    for (Component component : _box.getComponents()) {
      if (component instanceof JRadioButton) {
        JRadioButton radioButton = (JRadioButton) component;
        File dir = (File) radioButton.getClientProperty(PARENT_DIR);
        String relativePath = (String) radioButton.getClientProperty(RELATIVE_PATH);
        String extension = (String) radioButton.getClientProperty(EXTENSION);
        boolean enabled = false;
        if (dir != null) {
          String fileName = _baseName + (filenameSuffix != null && !filenameSuffix.isEmpty() ? "." + filenameSuffix : "") + extension;
          radioButton.setText(relativePath + "/" + fileName);
          // A non-empty suffix always disables internal-extension targets; they are usable only
          // with the plain base name.
          if (filenameSuffix != null && !filenameSuffix.isEmpty() && _intExtensionFileExt.equals(extension)) {
            //this an internal type usable only with base class following the convention extension.<name>
            //cannot drop <name> without base so disable
            enabled = false;
          } else {
            // Other targets are enabled only while no file of that name exists yet in the
            // directory.
            enabled = !new File(dir.getPath() + File.separator + fileName).exists();
          }
        }
        radioButton.setEnabled(enabled);
      }
    }
    selectionChanged();
  }

  /**
   * Uses the same naming rule as updateEnabled; returns null when no enabled button is selected.
   */
  public String getFileName(String filenameSuffix) {
    JRadioButton radioButton = getSelectedRadioButton();
    if (radioButton != null) {
      String extension = (String) radioButton.getClientProperty(EXTENSION);
      return _baseName + (filenameSuffix != null && !filenameSuffix.isEmpty() ? "." + filenameSuffix : "") + extension;
    } else {
      return null;
    }
  }

  public VirtualFile getParentFolder() {
    JRadioButton radioButton = getSelectedRadioButton();
    final File dir = radioButton != null ? (File) radioButton.getClientProperty(PARENT_DIR) : null;
    if (dir != null) {
      VirtualFile virtualFile = StudioUtilities.getVirtualFile(dir);
      // When the virtual file system does not know the directory, the chain of missing or unknown
      // ancestors is collected, each inserted at the front so that the outermost comes first.
      if (virtualFile == null) {
        final List<File> pathToCreate = new LinkedList<File>();
        File dirToCreate = dir;
        while (dirToCreate != null &&
            (!dirToCreate.exists() || StudioUtilities.getVirtualFile(dirToCreate) == null)) {
          pathToCreate.add(0, dirToCreate);
          dirToCreate = dirToCreate.getParentFile();
        }
        if (!pathToCreate.isEmpty()) {
          // Each directory is created through its parent's virtual file inside a write action,
          // outermost first, so every parent exists before its child. An IOException is only
          // logged, and the final lookup may then return null.
          ApplicationManager.getApplication().runWriteAction(new Runnable() {
            public void run() {
              try {
                for (File dirToCreate : pathToCreate) {
                  VirtualFile dir = StudioUtilities.getVirtualFile(dirToCreate.getParentFile());
                  dir.createChildDirectory(new SafeWriteRequestor() {
                  }, dirToCreate.getName());
                }
              } catch (IOException e) {
                LOG.error(e);
              }
            }
          });
        }

        virtualFile = StudioUtilities.getVirtualFile(dir);
      }
      return virtualFile;
    } else {
      return null;
    }
  }

  /**
   * Preselects a button only when the box holds exactly one radio button, whether or not it is
   * enabled; a second button resets the candidate to null.
   */
  public void configUi() {
    JRadioButton radioButton = null;
    for (Component component : _box.getComponents()) {
      if (component instanceof JRadioButton) {
        if (radioButton != null) {
          radioButton = null;
          break;
        } else {
          radioButton = (JRadioButton) component;
        }
      }
    }
    if (radioButton != null) {
      radioButton.setSelected(true);
      selectionChanged();
    }
  }
}
