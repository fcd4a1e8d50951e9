/*
 * Builds a popup menu of actions that open the files defining the entity shown at the root of a
 * metadata tree, leaving out the file that is already open. When the entity name resolves to a
 * type, the menu lists that type's resource files, then entity files of its supertypes, then those
 * of its subtypes, with separators between the groups. When no type resolves but the metadata
 * loader has a base entity node, the menu lists the entity's source files instead. All type
 * lookups run between a push and a pop of the global module.
 */
package com.elnovio.configcenter.metadata.entity;

import com.elnovio.commons.entity.type.EntityUtil;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.NavigateToFileAction;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.vfs.VirtualFile;

import gw.entity.IEntityType;
import gw.fs.IFile;
import gw.lang.parser.CICS;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NavigateToFileGroupAction extends ActionGroup {
  private final EntityNodeBase myEntityNode;
  private final File myFile;

  public NavigateToFileGroupAction(JTree tree, File file) {
    super(StudioBundle.message("Actions.OpenFile"), null, IconLoader.getIcon("/fileTypes/xml.png"));
    // The tree root must be a PLXMLTreeNode whose user object is an EntityNodeBase, or the casts
    // throw when the action is built.
    myEntityNode = (EntityNodeBase) ((PLXMLTreeNode) tree.getModel().getRoot()).getUserObject();
    myFile = file;
    setPopup(true);
  }

  @NotNull
  public AnAction[] getChildren(@Nullable AnActionEvent anActionEvent) {
    List<AnAction> actions = new ArrayList<AnAction>();

    String typeName = myEntityNode.getEntityName();
    // With no entity name, or an entity the metadata loader does not know, no branch runs and an
    // empty menu is returned.
    if (null != typeName && null != MetadataLoader.getInstance().getEntity(typeName)) {
      TypeSystem.pushGlobalModule();
      // The finally block pops the module even when a lookup throws, so the push and pop stay
      // paired.
      try {
        IType type = TypeSystem.getByFullNameIfValid(EntityUtil.getEntityTypeName(typeName));
        if (null != type) {
          for (VirtualFile file : FileUtil.getTypeResourceFiles(type)) {
            if (null != file) {
              File javaFile = new File(file.getPath());
              // The file already being edited is skipped so the menu only offers other files.
              if (!myFile.equals(javaFile)) {
                actions.add(new NavigateToFileAction(javaFile));
              }
            }
          }
          actions.add(Separator.getInstance());

          // Every supertype is inserted at this fixed index, so each further ancestor lands before
          // the nearer ones; for C extends B extends A, B goes in first and A is then inserted
          // ahead of it, giving A, B.
          int separatorIndex = actions.size();
          IType supertype = type.getSupertype();
          while (supertype != null) {
            addNavigateToFileAction(supertype, actions, separatorIndex, IconLoader.getIcon("/hierarchy/supertypes.png"));
            supertype = supertype.getSupertype();
          }
          actions.add(Separator.getInstance());
          // The cast assumes any type found for an entity name is an IEntityType; subtypes are
          // appended in the order getAllSubtypes returns them.
          for (IType subType : ((IEntityType) type).getAllSubtypes()) {
            addNavigateToFileAction(subType, actions, -1, IconLoader.getIcon("/hierarchy/subtypes.png"));
          }
        } else if (null != MetadataLoader.getInstance().getBaseEntityNode(CICS.get(typeName))) {
          // The fallback works from the loader's source files rather than type resource files,
          // again skipping the open file.
          IFile[] files = MetadataLoader.getInstance().getEntitySourceFiles(null, typeName);
          for (IFile file : files) {
            File javaFile = file.toJavaFile();
            if (!myFile.equals(javaFile)) {
              actions.add(new NavigateToFileAction(javaFile));
            }
          }
        }
      } finally {
        TypeSystem.popGlobalModule();
      }
    }

    return actions.toArray(new AnAction[actions.size()]);
  }

  /**
   * Picks the last entity file among the type's resource files and adds an action for it,
   * inserting at index when index is zero or more and appending when it is negative; a type with
   * no entity file adds nothing.
   */
  private void addNavigateToFileAction(IType type, List<AnAction> actions, int index, Icon icon) {
    // Find the .etx or .et file for this type (it should be the last defined source file, but we make sure
    // by checking the extensions)
    VirtualFile lastFile = null;
    for (VirtualFile f : FileUtil.getTypeResourceFiles(type)) {
      if (com.elnovio.configcenter.entities.EntityUtil.isEntityFile(f)) {
        // Later matches overwrite earlier ones, so the last entity file in iteration order is the
        // one kept.
        lastFile = f;
      }
    }
    if (lastFile != null) {
      AnAction action = new NavigateToFileAction(new File(lastFile.getPath()), icon);

      if (index >= 0) {
        actions.add(index, action);
      } else {
        actions.add(action);
      }
    }
  }


}
