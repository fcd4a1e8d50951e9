/*
 * Action that opens the find-widget popup for the PCF builder it was constructed with, so a widget
 * can be located by its ID; with no update override it is never disabled by this class.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.pcf.FindWidgetPopup;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class PCFFindByIdAction extends AnAction {
  private PCFBuilder pcfBuilder;

  public PCFFindByIdAction(PCFBuilder pcfBuilder) {
    super(PCFBundle.message("PCFBuilder.Find_by_ID"));
    this.pcfBuilder = pcfBuilder;
  }

  public void actionPerformed(AnActionEvent e) {
    FindWidgetPopup.display(pcfBuilder);
  }

}
