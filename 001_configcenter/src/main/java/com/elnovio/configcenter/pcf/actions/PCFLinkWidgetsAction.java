/*
 * Action that asks the PCF builder it was constructed with to link widgets; all of the work lives
 * in the builder's linkWidgets, and with no update override this class never disables it.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class PCFLinkWidgetsAction extends AnAction {

  private PCFBuilder pcfBuilder;

  public PCFLinkWidgetsAction(PCFBuilder pcfBuilder) {
    super(PCFBundle.message("PCFBuilder.Link_widgets"));
    this.pcfBuilder = pcfBuilder;
  }

  public void actionPerformed(AnActionEvent e) {
    pcfBuilder.linkWidgets();
  }

}
