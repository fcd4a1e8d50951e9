/*
 * Menu action that deletes the comment attached to the node selected in a PCF builder. On each
 * refresh the IDE calls update, which greys the item out unless a panel is selected and its node
 * carries a non-null comment. Performing the action hands the work to the builder's deleteComment.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class PCFDeleteCommentAction extends AnAction {
  private PCFBuilder pcfBuilder;

  public PCFDeleteCommentAction(PCFBuilder pcfBuilder) {
    super(PCFBundle.message("PCFBuilder.Delete_comment"));
    this.pcfBuilder = pcfBuilder;
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(isEnabled());
  }

  public boolean isEnabled() {
    XMLNodePanel selection = pcfBuilder.getSelectedNodePanel();
    if (selection != null) {
      AbstractPCFXMLNode node = selection.getNode();
      return node.getComment() != null;
    }
    return false;
  }

  public void actionPerformed(AnActionEvent e) {
    pcfBuilder.deleteComment();
  }
}
