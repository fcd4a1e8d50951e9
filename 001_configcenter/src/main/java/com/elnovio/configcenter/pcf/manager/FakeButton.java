/*
 * Imitates a button in the editor preview: a panel with a button border around a left-aligned
 * refreshable label.
 */
package com.elnovio.configcenter.pcf.manager;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicBorders;

public class FakeButton extends JPanel implements IRefreshable {
  private RefreshableLabel label = null;

  public FakeButton(RefreshableLabel label) {
    this.label = label;
    setBorder(BasicBorders.getButtonBorder());
    setLayout(new FlowLayout(FlowLayout.LEFT));
    add(label);
    refresh();
  }

  /**
   * Refreshes the label text, then hands the label to bindSize. The constructor calls this once so
   * the first text is in place.
   */
  public void refresh() {
    if(label != null) {
      label.refresh();
      StudioPCFConfigManager.bindSize(label);
    }
  }
}
