/*
 * Reshapes the project tree under config/locale. The locale directory itself is shown as a
 * localization folder node with its own icon and title, and New Gosu actions are switched off for
 * it. Locale subdirectories and files pass through unchanged. getData offers this provider as the
 * delete-element provider only when the selection holds such a localization node.
 */
package com.elnovio.configcenter.displayprops;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.tree.FakeDirectoryNode;
import com.elnovio.configcenter.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import gw.plugin.ij.sdk.GosuSdkUtils;

import java.util.Collection;

public class DisplayPropertiesStructureProvider extends StudioTreeStructureProvider {
  public static final String LOCALE_FOLDER_NAME = "locale";

  public DisplayPropertiesStructureProvider(Project project) {
    // The path given to the base provider is built from the same folder name that convertNode
    // matches.
    super(project, "config/" + LOCALE_FOLDER_NAME);
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children) {
    AbstractTreeNode result = node;
    Object nodeValue = result.getValue();
    if (nodeValue instanceof PsiDirectory) {
      PsiDirectory dir = (PsiDirectory) result.getValue();
      // Within this method the match uses the directory's name alone.
      if (dir.getName().equals(LOCALE_FOLDER_NAME)) {
        result = new DisplayPropertiesDirectoryNode(myProject, dir, settings);
        // The flag is stored on the directory itself, so code that reads this user data key sees
        // New Gosu actions as unavailable there.
        dir.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else if (dir.getParent().getName().equals(LOCALE_FOLDER_NAME)) {
        // locale subdirectories are kept as they are
        return result;
      }
    } else if (nodeValue instanceof PsiFile) { /* files are left unchanged */ }

    return result;
  }

  @Override
  public Object getData(Collection<AbstractTreeNode> selected, String dataName) {
    // One localization node anywhere in the selection is enough to set the flag.
    boolean isDisplayPropertiesFileNodes = false;
    for (AbstractTreeNode node : selected) {
      if (node instanceof DisplayPropertiesDirectoryNode) {
        isDisplayPropertiesFileNodes = true;
        break;
      }
    }

    if (isDisplayPropertiesFileNodes && PlatformDataKeys.DELETE_ELEMENT_PROVIDER.getName().equals(dataName)) {
      return this;
    }
    // For any other data name or selection, null lets other providers answer.
    return null;
  }

  private static class DisplayPropertiesDirectoryNode extends FakeDirectoryNode {
    public DisplayPropertiesDirectoryNode(Project project, PsiDirectory value, ViewSettings viewSettings) {
      // The node gets the localization folder icon and the same bundle title that display key
      // editor tabs use.
      super(project, value, viewSettings, StudioIcons.LOCALIZATION_FOLDER, DisplayKeyBundle.message("ResourceTree.Name"));

      PsiFile displayFile = null;
      PsiFile typelistFile = null;
      for(PsiDirectory subdir : value.getSubdirectories()) {
        PsiFile file = subdir.findFile(GWLocale.DISPLAY_KEY_FILE_NAME);
        if (file != null) {
          displayFile = file;
          if (typelistFile != null) return;
        }
        file = subdir.findFile("typelist.properties");
        if (file != null) {
          typelistFile = file;
          if (displayFile != null) return;
        }
      }
    }
  }
}
