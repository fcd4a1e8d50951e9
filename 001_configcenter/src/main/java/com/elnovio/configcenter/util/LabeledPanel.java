/*
 * Gives an ILabel a fixed display name and icon on a border-laid panel that shows from the start,
 * since it never asks for delayed loading.
 */
package com.elnovio.configcenter.util;

import com.elnovio.configcenter.view.ILabel;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class LabeledPanel extends ContainerProxy implements ILabel {

  private String _strDisplayName;
  private Icon _icon;

  public LabeledPanel(String strDisplayName, Icon icon) {
    super(new BorderLayout(), false);
    _strDisplayName = strDisplayName;
    _icon = icon;
  }

  public JComponent getComponent() {
    return this;
  }

  public String getDisplayName() {
    return _strDisplayName;
  }

  /**
   * The type flags are ignored, so the same icon comes back for every request.
   */
  public Icon getIcon(int iTypeFlags) {
    return _icon;
  }

}
