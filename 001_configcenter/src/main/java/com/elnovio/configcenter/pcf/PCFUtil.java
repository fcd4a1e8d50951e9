/*
 * Static helpers that recognise PCF files by file type, derive Gosu type names, ids and modes from
 * PCF file names, and open editors for a PCF type. Names follow an id.mode.extension pattern: the
 * id is the part before the first dot and the mode the part between the first and second dots.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.intellij.ide.util.ChooseElementsDialog;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.FileUtil;
import gw.xml.FileNameAndLineNumber;

import java.util.List;

import javax.swing.Icon;

public class PCFUtil
{

  public static boolean isPCFFile(PsiFile file)
  {
    return file != null && isPCFFile(file.getVirtualFile());
  }

  public static boolean isPCFFile(VirtualFile file)
  {
    return file != null && file.getFileType() == PCFFileType.INSTANCE;
  }

  public static String getTypeNameFromId(String pcfFileName)
  {
    return "pcf." + pcfFileName;
  }

  /**
   * Dots left after dropping the extension become underscores. Foo.default.pcf gives
   * pcf.Foo_default, while getBaseTypeName gives pcf.Foo.
   */
  public static String getTypeName(VirtualFile file)
  {
    return "pcf." + file.getNameWithoutExtension().replace(".", "_");
  }

  public static String getBaseTypeName(PsiFile file)
  {
    return "pcf." + getId(file);
  }

  public static String getId( PsiFile file )
  {
    // The name must contain a dot, since the substring ends at the first one.
    String fileName = file.getName();
    // Truncate at the first dot
    fileName = fileName.substring(0, fileName.indexOf('.'));
    return fileName;
  }

  public static String getMode(String file) {
    // Foo.default.pcf gives default, with dots at 3 and 11. Foo.pcf gives null because the second
    // search returns -1. A name without dots gives -1 for both searches and so null.
    int firstDotIndex = file.indexOf('.');
    int secondDotIndex = file.indexOf('.', firstDotIndex + 1);
    return secondDotIndex > firstDotIndex ? file.substring(firstDotIndex + 1, secondDotIndex) : null;
  }

  public static String getMode(PsiFile file) {
    return getMode(file.getName());
  }

  public static boolean isModal(String file) {
    return getMode(file) != null;
  }

  public static boolean isModal(PsiFile file) {
    return getMode(file) != null;
  }

  public static void openPCFTypeEditors(String pcfName, Project project, IModule module,
                                        AbstractPCFXMLNode nodeToSelect) {
    if (pcfName == null) {
      return;
    }

    // Looks up the type pcf.<name> in the given module. When it has several resource files, one
    // per mode, the user picks which to open, and each chosen file opens in its own editor.
    IType classInfo = TypeSystem.getByFullNameIfValid(PCFUtil.getTypeNameFromId(pcfName), module);

    List<VirtualFile> typeResourceFiles = FileUtil.getTypeResourceFiles(classInfo);

    if (typeResourceFiles.size() > 1) {
      ChooseElementsDialog dialog = new ChooseElementsDialog(project, typeResourceFiles, "Open pcf file",
              "Select PCF mode to open:") {

        @Override
        protected String getItemText(Object o) {
          return ((VirtualFile) o).getName();
        }

        @Override
        protected Icon getItemIcon(Object o) {
          return ((VirtualFile) o).getFileType().getIcon();
        }
      };
      dialog.show();
      typeResourceFiles = dialog.getChosenElements();
    }

    for (VirtualFile file : typeResourceFiles) {
      // Both stay -1 when no node is given, and the column stays -1 when the node has no location.
      int lineNum = -1;
      int colNum = -1;
      if (nodeToSelect != null) {
        FileNameAndLineNumber nodeLocation = nodeToSelect.getLocation();
        colNum = nodeLocation == null ? colNum : nodeLocation.getColumnNumber();
        lineNum = nodeLocation == null ? colNum : nodeLocation.getLineNumber();
      }
      OpenPCFFileDescriptor fd = new OpenPCFFileDescriptor(project, file, lineNum, colNum, nodeToSelect);
      FileEditorManager.getInstance(project).openEditor(fd, true);
    }
  }

}
