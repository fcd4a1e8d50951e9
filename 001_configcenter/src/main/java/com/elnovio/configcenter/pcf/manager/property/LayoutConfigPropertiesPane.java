/*
 * Pane that edits a single LayoutConfigNode child through a SingleNodePropertiesEditorPanel
 * labelled with the enable-layout message. Its isTopLevelOnly returns false. The constructor is
 * private, so getInstance is the only way to obtain the pane.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.pl.web.schema.current.LayoutConfigNode;

import javax.swing.Icon;

/**
 * @noinspection MethodMayBeStatic
 */
public class LayoutConfigPropertiesPane extends AdditionalPCFPropertiesPane {
  private static LayoutConfigPropertiesPane _instance;

  /**
   * Lazily creates the shared instance, checking null again inside the synchronized block.
   */
  public static LayoutConfigPropertiesPane getInstance() {
    if (_instance == null) {
      synchronized (LayoutPropertiesPane.class) {
        if (_instance == null) {
          _instance = new LayoutConfigPropertiesPane();
        }
      }
    }

    return _instance;
  }

  private LayoutConfigPropertiesPane() {
    super(PCFBundle.message("LayoutConfigPropertiesPane.TabDisplayName"));
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.INPUT_SET;
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    // Uses the same Enable_layout label key as LayoutPropertiesPane; only the node class passed
    // differs.
    return new SingleNodePropertiesEditorPanel(owner, LayoutConfigNode.class, PCFBundle.message("LayoutEditorPanel.Enable_layout"));
  }

  public boolean isTopLevelOnly() {
    return false;
  }
}
