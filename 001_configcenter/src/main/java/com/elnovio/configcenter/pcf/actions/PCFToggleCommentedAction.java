/*
 * Action that comments out, or restores, the selected PCF element through the builder's
 * toggleCommented. On each refresh, update sets both the enabled state and the label, so the same
 * menu entry reads Enable or Disable according to whether the selected node is commented. After
 * toggling, the properties UI for the event's project is closed.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.properties.PropertiesUIHelper;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import gw.xml.parser2.PLXMLNode;

public class PCFToggleCommentedAction extends AnAction {
  private PCFBuilder pcfBuilder;

  public PCFToggleCommentedAction(PCFBuilder pcfBuilder) {
    super(PCFBundle.message("PCFBuilder.Disable_element"));
    this.pcfBuilder = pcfBuilder;
  }

  @Override
  public void update(AnActionEvent e) {
    Presentation presentation = e.getPresentation();
    presentation.setEnabled(isEnabled());
    presentation.setText(getText());
  }

  /**
   * The label falls back to the disable wording when nothing is selected or the selected node is
   * not commented.
   */
  public String getText() {
    XMLNodePanel selection = pcfBuilder.getSelectedNodePanel();
    if (selection != null) {
      PLXMLNode node = selection.getNode();
      if (node.isCommented()) {
        return PCFBundle.message("PCFBuilder.Enable_element");
      }
    }
    return PCFBundle.message("PCFBuilder.Disable_element");
  }

  public boolean isEnabled() {
    XMLNodePanel selection = pcfBuilder.getSelectedNodePanel();
    if (selection != null) {
      PLXMLNode node = selection.getNode();
      // Direct children of a PCFNode cannot be toggled at all.
      if (node.getParent() instanceof PCFNode) {
        return false;
      }
      // This walk starts at the parent, unlike the check in the edit-comment action. A commented
      // node can therefore still be toggled back on, while any commented ancestor disables the
      // action.
      while (node.getParent() != null) {
        node = (PLXMLNode) node.getParent();
        if (node.isCommented()) return false;
      }
      return true;
    }
    return false;
  }

  public void actionPerformed(AnActionEvent e) {
    pcfBuilder.toggleCommented();
    PropertiesUIHelper.closeProperties(e.getProject());
  }
}
