/*
 * Static helpers drive a project's Properties tool window. Showing an owner pushes its module onto
 * the type system, fills the window with one shared main pane plus the owner's additional tabs,
 * drops every other tab, then shows and activates the window. Every entry point first resolves the
 * window through getPropertiesToolWindow, which caches the lookup per project in static fields.
 * Closing saves pending cell edits and removes all content. The refresh, label and make-editor
 * methods only act on panes that are already there.
 */
package com.elnovio.configcenter.properties;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.property.IPropertiesOwner;
import com.elnovio.configcenter.property.PropertiesPane;
import com.elnovio.configcenter.property.PropertyCellEditor;
import com.elnovio.configcenter.util.LabeledPanel;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.view.ILabel;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.impl.ContentImpl;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class PropertiesUIHelper {
  /**
   * Both fields are static, so one pane is shared by every caller and project, and one tool window
   * by the callers of a project.
   */
  private static PropertiesPane<IPropertiesOwner> propertiesPane;
  /**
   * The window is looked up once for a project, then reused until another project is passed.
   */
  private static ToolWindow toolWindow;
  private static Project toolWindowProject;

  /**
   * Hide-on-empty is turned on, so the window hides once its content is gone.
   */
  public static void closeProperties(final Project project) {
    closeProperties(project, true);
  }

  public static void closeProperties(final Project project, final boolean hideOnEmpty) {
    closePropertiesNow(project, hideOnEmpty);
  }

  /**
   * Does nothing when the project has no Properties window. Pending edits are saved first, because
   * removing the contents with dispose set also disposes their editor panels through the
   * disposables registered when the tabs were added. Saving is skipped for a project that is no
   * longer open.
   */
  private static void closePropertiesNow(final Project project, final boolean hideOnEmpty) {
    final ToolWindow propertiesToolWindow = getPropertiesToolWindow(project);
    if (propertiesToolWindow == null) {
      return;
    }
    if (project.isOpen()) {
      PropertyCellEditor.saveUnpersistedEdits();
    }
    // Set before the removal so the emptied window follows the requested hide rule.
    propertiesToolWindow.setToHideOnEmptyContent(hideOnEmpty);
    propertiesToolWindow.getContentManager().removeAllContents(true);
  }

  /**
   * A null owner is ignored. The finally block restores the cursor and pops the same module even
   * if showing throws.
   */
  public static void showProperties(IPropertiesOwner propertiesOwner) {
    if (propertiesOwner == null) {
      return;
    }

    TypeSystem.pushModule(propertiesOwner.getModule());
    try {
      StudioUtilities.showWaitCursor(true);
      showPropertiesNow(propertiesOwner);
    } finally {
      StudioUtilities.showWaitCursor(false);
      TypeSystem.popModule(propertiesOwner.getModule());
    }
  }

  /**
   * Returns early, without showing anything, when the owner's project has no Properties window.
   */
  private static void showPropertiesNow(@NotNull IPropertiesOwner propertiesOwner) {
    final ToolWindow toolWindow = getPropertiesToolWindow(propertiesOwner.getProject());
    if (toolWindow == null) {
      return;
    }
    final ContentManager contentManager = toolWindow.getContentManager();
    // Created once and then reused for every owner; its title comes from the bundle.
    if (propertiesPane == null) {
      propertiesPane = new PropertiesPane<>(StudioBundle.message("Studio.Properties"));
    }
    if (propertiesPane != null) {
      // The owner is loaded into the pane on every call, but the tab is added only the first time;
      // its registered disposable frees the editor panel when the tab is disposed.
      propertiesPane.edit(propertiesOwner);
      if (contentManager.getContent(propertiesPane) == null) {
        final Content content = createContent(propertiesPane, true);
        contentManager.addContent(content);
        Disposer.register(content, new Disposable() {
          public void dispose() {
            propertiesPane.getPropertiesEditorPanel().dispose();
          }
        });
      }
      // Removes and disposes each tab that is neither the main pane nor one of this owner's
      // additional tabs, such as tabs left over from the previous owner.
      final List<PropertiesPane> additionalTabs = propertiesOwner.getAdditionalPropertiesTabs();
      for (Content content : contentManager.getContents()) {
        if (!additionalTabs.contains(content.getComponent()) && !Comparing.equal(propertiesPane, content.getComponent())) {
          contentManager.removeContent(content, true);
        }
      }
      // Each additional tab is reloaded for the owner and added only if the content manager does
      // not already hold it.
      for (final PropertiesPane additionalTab : additionalTabs) {
        additionalTab.edit(propertiesOwner);
        if (contentManager.getContent(additionalTab) == null) {
          final Content content = createContent(additionalTab, true);
          contentManager.addContent(content);
          Disposer.register(content, new Disposable() {
            public void dispose() {
              additionalTab.getPropertiesEditorPanel().dispose();
            }
          });
        }
      }
    }
    toolWindow.show(null);
    toolWindow.activate(null);
  }

  /**
   * The tab takes its title and its icon from the component, and the SHOW_CONTENT_ICON flag makes
   * the tab display that icon.
   */
  private static Content createContent(LabeledPanel component, boolean isPinnable) {
    ContentImpl content = new ContentImpl(component, component.getDisplayName(), isPinnable);
    content.setIcon(component.getIcon(0));
    content.putUserData(ToolWindow.SHOW_CONTENT_ICON, Boolean.TRUE);
    return content;
  }

  /**
   * The lookup runs again when nothing is cached or the project differs by identity; for example
   * projects A, B, then A cost three lookups. A null result is not kept, so the next call retries.
   */
  public static ToolWindow getPropertiesToolWindow(final Project project) {
    if (toolWindow == null || toolWindowProject != project) {
      toolWindow = ToolWindowManager.getInstance(project).getToolWindow(PropertiesEditorFactory.ID);
      toolWindowProject = project;
    }
    return toolWindow;
  }

  public static Content getSelectedContent(final Project project) {
    ToolWindow propertiesToolWindow = getPropertiesToolWindow(project);
    return propertiesToolWindow != null ? propertiesToolWindow.getContentManager().getSelectedContent() : null;
  }

  public static JComponent getSelectedPropertiesPanel(final Project project) {
    final Content content = getSelectedContent(project);
    return content == null ? null : content.getComponent();
  }

  /**
   * Finds the tab by its display name; with select set, that tab also becomes the selected one.
   * Returns null when there is no window or no such tab.
   */
  public static JComponent findPropertiesPanel(Project project, String tabName, boolean select) {
    ToolWindow propToolWindow = getPropertiesToolWindow(project);
    if (propToolWindow == null) return null;
    ContentManager contentManager = propToolWindow.getContentManager();
    Content content = contentManager.findContent(tabName);
    if (select && content != null) {
      contentManager.setSelectedContent(content, true);
    }
    return content == null ? null : content.getComponent();

  }

  public static void refreshProperties(Project project, IModule module) {
    TypeSystem.pushModule(module);
    try {
      // This assumes that every tab holds a PropertiesPane. The module stays pushed during the
      // refresh.
      ToolWindow toolWindow = getPropertiesToolWindow(project);
      // Returning here still pops the module in the finally block.
      if (toolWindow == null) {
        return;
      }
      for (Content content : toolWindow.getContentManager().getContents()) {
        ((PropertiesPane) content.getComponent()).refresh();
      }
    } finally {
      TypeSystem.popModule(module);
    }    
  }

  /**
   * Acts only on the shared main pane, not on additional tabs, and does nothing before the first
   * showProperties call.
   */
  public static void makePropertyEditorActive(IPropertyInfo propertyInfo, int firstSelected, int lastSelected) {
    if (propertiesPane != null) {
      propertiesPane.makePropertyEditorActive(null, propertyInfo, firstSelected, lastSelected);
    }
  }

  public static void makePropertyEditorActive(IPropertyInfo propertyInfo) {
    // Passes zero for both selection bounds.
    makePropertyEditorActive(propertyInfo, 0, 0);
  }

  public static void makePropertyEditorVisible(IPropertyInfo propertyInfo) {
    if (propertiesPane != null) {
      propertiesPane.makePropertyEditorVisible(propertyInfo);
    }
  }

  /**
   * Only tabs whose component implements ILabel are renamed; the rest keep their current titles.
   */
  public static void refreshLabels(Project project) {
    final ToolWindow propertiesToolWindow = getPropertiesToolWindow(project);
    if (propertiesToolWindow == null) {
      return;
    }
    for (Content content : propertiesToolWindow.getContentManager().getContents()) {
      JComponent component = content.getComponent();
      if (component instanceof ILabel) {
        content.setDisplayName(((ILabel) component).getDisplayName());
      }
    }
  }
}
