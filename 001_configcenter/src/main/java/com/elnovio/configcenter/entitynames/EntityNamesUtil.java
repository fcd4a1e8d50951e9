/*
 * Static helpers that recognise entity-name files, find a named Column tag, and build the
 * displayname type name.
 */
package com.elnovio.configcenter.entitynames;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.Nullable;

public class EntityNamesUtil {
  public static boolean isEntityNameFile(@Nullable VirtualFile vf) {
    if (vf == null) {
      return false;
    }
    VirtualFile dir = vf.getParent();
    // The extension must be exactly "en", but the parent directory name only has to contain
    // "displaynames", so a name such as "olddisplaynames" also matches.
    return "en".equals(vf.getExtension()) && dir != null && dir.getName().contains("displaynames");
  }

  public static boolean isEntityNameFile(@Nullable PsiFile psiFile) {
    return psiFile != null && isEntityNameFile(psiFile.getVirtualFile());
  }

  /**
   * Searches only the first Columns tag under the root and returns the first Column whose name
   * attribute equals FieldName; null when there is no root, no Columns or no match.
   */
  public static XmlTag getColumn(XmlFile containingFile, String FieldName ) {
    XmlTag rootTag = containingFile.getRootTag();
    XmlTag columnsTag = rootTag == null ? null : rootTag.findFirstSubTag("Columns");
    if (columnsTag == null) {
      return null;
    }
    XmlTag[] columnTags = columnsTag.findSubTags("Column");

    for( XmlTag columnTag:columnTags  )
    {
      XmlAttribute nameAttr = columnTag.getAttribute("name");
      if( nameAttr.getValue().equals(FieldName) ) {
        return columnTag;
      }
    }
    return null;
  }

  public static String getTypeName(String entityName) {
    // For example, "Claim" becomes "displayname.Claim".
    return "displayname." + entityName;
  }
}
