/*
 * Builds a popup group of navigation actions, one for each other source file that contributes to
 * the typelist shown in the tree. The typelist node is read from the tree's model root once, at
 * construction. getChildren asks the metadata loader for that typelist's source files each time
 * the popup is filled, and leaves out the file already being edited.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.NavigateToFileAction;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import gw.fs.IFile;
import gw.lang.parser.CICS;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NavigateToFileGroupAction extends ActionGroup {
  private final TypelistNodeBase myTypelistNode;
  private final File myFile;

  public NavigateToFileGroupAction(JTree tree, File file) {
    super(TypelistBundle.message("NavigateToFile.OpenFile"), null, StudioIcons.TYPELIST);
    // The model root must be a PLXMLTreeNode whose user object is a TypelistNodeBase; otherwise
    // construction fails with a ClassCastException.
    myTypelistNode = (TypelistNodeBase) ((PLXMLTreeNode) tree.getModel().getRoot()).getUserObject();
    myFile = file;
    setPopup(true);
  }

  @NotNull
  @Override
  public AnAction[] getChildren(@Nullable AnActionEvent e) {
    List<AnAction> actions = new ArrayList<AnAction>();
    String typelistName = myTypelistNode.getName();
    // With no typelist name, or no base typelist node for that name, the group has no children.
    if (typelistName != null && MetadataLoader.getInstance().getBaseTypelistNode(CICS.get(typelistName)) != null) {
      for (IFile file : MetadataLoader.getInstance().getTypelistSourceFiles(typelistName)) {
        File ioFile = file.toJavaFile();
        // The current file is skipped, so the popup lists only the other files.
        if (!myFile.equals(ioFile)) {
          actions.add(new NavigateToFileAction(ioFile));
        }
      }
    }
    AnAction[] actionArray = actions.toArray(new AnAction[actions.size()]);
    return actionArray;
  }

}
