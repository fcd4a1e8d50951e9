/*
 * Action that shows the source of the selected PCF element by calling the builder's
 * showSelectedSource. On each refresh, update copies isEnabled onto the presentation.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import gw.xml.parser2.PLXMLNode;

public class PCFShowSourceAction extends AnAction {
  private PCFBuilder pcfBuilder;

  public PCFShowSourceAction(PCFBuilder pcfBuilder) {
    super(PCFBundle.message("PCFBuilder.Show_element_source"));
    this.pcfBuilder = pcfBuilder;
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(isEnabled());
  }

  public void actionPerformed(AnActionEvent e) {
    pcfBuilder.showSelectedSource();
  }

  /**
   * Enabled only when a panel is selected and that panel holds a node; if either is null the
   * action is disabled.
   */
  public boolean isEnabled() {
    XMLNodePanel selection = pcfBuilder.getSelectedNodePanel();
    if (selection != null) {
      PLXMLNode node = selection.getNode();
      return node != null;
    }
    return false;
  }
}
