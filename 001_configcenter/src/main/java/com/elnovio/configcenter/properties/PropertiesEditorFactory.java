/*
 * Sets up the docked Properties tool window; it adds no content itself, so the window stays empty
 * until other code fills it and hides once emptied.
 */
package com.elnovio.configcenter.properties;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowType;

public class PropertiesEditorFactory implements ToolWindowFactory {
  /**
   * The window is looked up elsewhere under this id, so changing it detaches those lookups.
   */
  public static String ID = "Properties";

  public void createToolWindowContent(Project project, ToolWindow toolWindow) {
    toolWindow.setToHideOnEmptyContent(true);
    toolWindow.setAutoHide(false);
    toolWindow.setType(ToolWindowType.DOCKED, null);
  }
}
