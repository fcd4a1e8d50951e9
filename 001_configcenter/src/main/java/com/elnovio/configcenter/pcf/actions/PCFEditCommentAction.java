/*
 * Menu action that starts comment editing for the selected PCF node through the builder's
 * editComment. On each refresh of the menu, update copies isEnabled onto the presentation.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import gw.xml.parser2.PLXMLNode;

public class PCFEditCommentAction extends AnAction {
  private PCFBuilder pcfBuilder;

  public PCFEditCommentAction(PCFBuilder pcfBuilder) {
    super(PCFBundle.message("PCFBuilder.Edit_comment___"));
    this.pcfBuilder = pcfBuilder;
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(isEnabled());
  }

  public boolean isEnabled() {
    XMLNodePanel selection = pcfBuilder.getSelectedNodePanel();
    if (selection != null) {
      PLXMLNode node = selection.getNode();
      // Checks the node itself and then each ancestor up to the root. A single commented-out node
      // anywhere on that chain disables editing. With nothing selected the loop is skipped and the
      // action stays enabled.
      while (node != null) {
        if (node.isCommented()) return false;
        node = (PLXMLNode) node.getParent();
      }
    }
    return true;
  }

  public void actionPerformed(AnActionEvent e) {
    pcfBuilder.editComment();
  }
}
