/*
 * Toolbar action labelled Validate, with the verify icon, that asks the given metadata controller
 * to validate; its template presentation starts enabled.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.metadata.AbstractMetadataController;
import com.intellij.openapi.actionSystem.AnActionEvent;

import gw.plugin.ij.actions.TypeSystemAwareAction;

public class ValidateAction extends TypeSystemAwareAction {

  private final AbstractMetadataController myController;

  public ValidateAction(AbstractMetadataController controller) {
    super("Validate", null, StudioIcons.VERIFY);
    myController = controller;
    getTemplatePresentation().setEnabled(true);
  }

  /**
   * The event is not read; each invocation delegates straight to the controller.
   */
  public void actionPerformed(AnActionEvent event) {
    myController.validate();
  }

}
