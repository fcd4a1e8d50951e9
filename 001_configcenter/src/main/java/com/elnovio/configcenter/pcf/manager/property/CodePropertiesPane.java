/*
 * Pane for a node's Gosu code, titled from the bundle and using the code icon, that gives each
 * owner a new CodeEditorPanel and returns true from isTopLevelOnly.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesEditorPanel;

import javax.swing.Icon;

/**
 * @noinspection MethodMayBeStatic
 */
public class CodePropertiesPane extends AdditionalPCFPropertiesPane {
  private static CodePropertiesPane _instance;

  /**
   * Creates the shared instance lazily; the null check is repeated inside a class-level lock so
   * concurrent first calls build only one.
   */
  public static CodePropertiesPane getInstance() {
    if (_instance == null) {
      synchronized (CodePropertiesPane.class) {
        if (_instance == null) {
          _instance = new CodePropertiesPane();
        }
      }
    }

    return _instance;
  }

  public CodePropertiesPane() {
    super(PCFBundle.message("CodePropertiesPane.Code"));
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.CODE;
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    return new CodeEditorPanel(owner);
  }

  public boolean isTopLevelOnly() {
    return true;
  }
}
